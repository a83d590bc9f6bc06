/*
 * Pairs the login screen with its presenter: the presenter takes account, password, dog number,
 * dog password and store name, and answers through loginFinished with a success flag and a
 * message.
 */
package com.telvebex.skzl.contract;

import com.telvebex.skzl.presenter.BasePresenter;
import com.telvebex.skzl.view.BaseView;

/**
 * Dog number / user login.
 */
public interface LoginContract {
    interface View extends BaseView {
        void showLoading();

        void hideLoading(String msg);

        void loginFinished(boolean success, String message);
    }

    interface Presenter extends BasePresenter {
        void login(boolean isTest, String userName, String userPwd, String dogNo, String dogPwd, String storeName);
    }
}
