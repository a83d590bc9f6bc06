/*
 * Login screen that shows the configured dog number read-only, collects the remaining credentials
 * and hands them to LoginPresenter. The presenter reports back through showLoading, hideLoading
 * and loginFinished, and a successful login ends the activity with RESULT_OK for the caller.
 */
package com.telvebex.skzl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvebex.core.component.TitleEditText;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;
import com.telvebex.skzl.contract.LoginContract;
import com.telvebex.skzl.model.config.SKZLConfig;
import com.telvebex.skzl.presenter.LoginPresenter;

public class LoginActivity extends SKBaseActivity implements LoginContract.View{

    TitleEditText edtDogNo;
    TitleEditText edtDogPwd;
    TitleEditText edtUserId;
    TitleEditText edtUserPwd;
    private LoginPresenter loginPresenter;
    private SKZLConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edtDogNo = (TitleEditText) findViewById(R.id.edtDogNo);
        edtDogPwd = (TitleEditText) findViewById(R.id.edtDogPwd);
        edtUserId = (TitleEditText) findViewById(R.id.edtUserId);
        edtUserPwd = (TitleEditText) findViewById(R.id.edtUserPwd);
        findViewById(R.id.btnLogin).setOnClickListener((view)->login());
        config = getAppConfig();
        edtDogNo.setText(config.StandaloneDogNo);
        edtDogNo.getEditText().setEnabled(false);
        edtDogNo.hideClearButton();

        // The same presenter instance is stored in the inherited presenter field and in
        // loginPresenter, which login() uses.
        presenter = loginPresenter = new LoginPresenter(this,this);

        // StandaloneDogNo must be non-null here. Example: IsSaas false with the 8-character dog
        // number "12345678" hides the user fields, while any SaaS config keeps them visible.
        if(!config.IsSaas && config.StandaloneDogNo.length() >= 8){
            edtUserId.setVisibility(View.GONE);
            edtUserPwd.setVisibility(View.GONE);
        }
    }

    public void login(){
        // Hidden user fields are still read, so their current text is passed along with IsSaas and
        // StoreName for the presenter to decide what it uses.
        loginPresenter.login(config.IsSaas,edtUserId.getText().toString(),
                edtUserPwd.getText().toString(),  edtDogNo.getText().toString(), edtDogPwd.getText().toString(), config.StoreName);
    }

    @Override
    public void showLoading() {
        showDftLoading();
    }

    @Override
    public void hideLoading(String msg){
        hideDftLoading(msg);
    }



    @Override
    public void loginFinished(boolean success,String message) {
        showToastInCenter(StringUtil.notNullString(message,getString(R.string.login_failed)));
        if(success){
            // runOnUiThread lets this callback arrive from any thread. setResult runs before
            // finish so that the result reaches the caller.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent data = new Intent();
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }
    }
}
