/*
 * Signs a user in and reports the outcome to a login view, choosing between two server routes by
 * the dog number. A test login, or any dog number shorter than 8 characters, goes as a built
 * command string through PosServerHelper. Other dog numbers go through ApiService.loginVDogNo
 * together with the store name. Either route shows loading first and ends by hiding it with a
 * message, and loginFinished follows only after a server reply: on the ApiService route, only when
 * that reply reports success.
 */
package com.telvebex.skzl.presenter;

import android.content.Context;

import com.telvebex.core.command.FWYZLCommandMaker;
import com.telvebex.core.command.response.ServerResult;
import com.telvebex.core.net.IHttpResponseHandler;
import com.telvebex.core.net.OKHttpAsyncHandler;
import com.telvebex.core.net.PosServerHelper;
import com.telvebex.core.net.ResponseContext;
import com.telvebex.core.utils.GsonUtils;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;
import com.telvebex.skzl.contract.LoginContract;
import com.telvebex.skzl.model.http.ApiService;

import okhttp3.Call;
import okhttp3.Response;

import telvebex.model.system.Rslt;

public class LoginPresenter implements LoginContract.Presenter {
    private LoginContract.View view;
    private Context context;

    public LoginPresenter(LoginContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void login(boolean isTest, String userName, String userPwd, String dogNo, String dogPwd, String storeName) {
        view.showLoading();
        // dogNo must be non-null when isTest is false, because its length is read then; for
        // example a 6-character dog number takes the command route and an 8-character one the
        // ApiService route.
        if (isTest || !(dogNo.length() >= 8)) {
            String commandString = FWYZLCommandMaker.getLoginCommand(context, userName, userPwd, dogNo, dogPwd, StringUtil.emptyString(),"401").toCommandString();
            PosServerHelper.sendWanTelvebexHttpServerCommand(context, isTest, dogNo, commandString, "wxFwzlUserLogIn", new OKHttpAsyncHandler() {
                @Override
                public void onFailure(Call call, Response response, String message, Exception ex) {
                    view.hideLoading(context.getString(R.string.login_failed) + "(" + message + ")");
                }

                @Override
                public void onSuccess(Call call, Response response, boolean fromCache, String content) {
                    ServerResult serverResult = new ServerResult();
                    serverResult.parseResult(content);
                    // The parsed server message is both the text that hides loading and the
                    // loginFinished message, and success comes from the parsed result, so a
                    // rejected login still reaches loginFinished with false.
                    view.hideLoading(serverResult.getReturnMsg());
                    view.loginFinished(serverResult.isSuccess(), serverResult.getReturnMsg());
                }
            }, false);
        } else {
            ApiService.loginVDogNo(context, dogNo, dogPwd, storeName, new IHttpResponseHandler() {
                @Override
                public void onFailure(String message, Exception ex, ResponseContext ctx) {
                    // Unlike the command route's failure handler, this one shows only the generic
                    // login-failed string, without the transport message.
                    view.hideLoading(context.getString(R.string.login_failed));
                }

                @Override
                public boolean onSuccess(String data, ResponseContext ctx) {
                    Rslt<String> rslt = GsonUtils.defaultInstance().fromJsonRsltObject(data, String.class);
                    // A business failure only hides loading with the server message; loginFinished
                    // is not called on this route.
                    if (!rslt.isDefaultBizSuccess()) {
                        view.hideLoading(rslt.getMessage());
                        return false;
                    } else {
                        view.hideLoading(rslt.getMessage());
                        view.loginFinished(rslt.isDefaultBizSuccess(), rslt.getMessage());
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Passes this presenter to the cancel calls of both network helpers used by login.
        ApiService.cancelRequest(this);
        PosServerHelper.cancelRequest(this);
    }
}
