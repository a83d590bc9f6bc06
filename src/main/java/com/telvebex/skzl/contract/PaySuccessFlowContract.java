/*
 * The presenter loads flows for a date range and dog number through fetchFlowList or
 * fetchMoreFlowList, which take the same arguments, and refunds one flow; results return through
 * paired success and failed callbacks, with showTip for other notices.
 */
package com.telvebex.skzl.contract;

import com.telvebex.skzl.model.SkzlPayFlow;
import com.telvebex.skzl.presenter.BasePresenter;
import com.telvebex.skzl.view.BaseView;

import java.util.List;

/**
 * Paid flow list with refund.
 */
public interface PaySuccessFlowContract {
    interface View extends BaseView {
        void fetchFlowListSuccess(List<SkzlPayFlow> list, boolean reload);

        void fetchFlowListFailed();

        void refundFlowSuccess(String msg);

        void refundFlowFailed(String msg);

        void showTip(String content);
    }

    interface Presenter extends BasePresenter {
        void fetchFlowList(boolean isTest, String begin, String end, String dogNo);

        void fetchMoreFlowList(boolean isTest, String begin, String end, String dogNo);

        /**
         * The SaaS flag is passed with each refund call.
         */
        void refundFlow(SkzlPayFlow flow, boolean isSaaS);
    }
}
