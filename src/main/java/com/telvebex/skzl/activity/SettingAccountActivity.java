/*
 * Account settings screen where the user enters a dog number and dog password and, for SaaS
 * numbers, a user id and password, then logs in or out through LoginPresenter. A number counts as
 * SaaS when splitting it on '-' yields more than one part. A number with one part and at least 8
 * characters hides the user fields and shows a tip; this is checked on open and again when the
 * number field loses focus. A successful login writes the number, the SaaS flag and the login
 * state into the shared SKZLConfig, saves it and returns RESULT_OK, while logout clears the number
 * and login state and returns RESULT_OK as well.
 */
package com.telvebex.skzl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvebex.core.component.TitleEditText;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;
import com.telvebex.skzl.contract.LoginContract;
import com.telvebex.skzl.model.config.SKZLConfig;
import com.telvebex.skzl.presenter.LoginPresenter;
import com.telvebex.skzl.ui.custom.CusTitleBarLayout;

/**
 * 设置帐户
 */
public class SettingAccountActivity extends SKBaseActivity implements LoginContract.View {
    TitleEditText edtDogNo;
    TitleEditText edtDogPwd;      // 加密狗密码
    TitleEditText edtUserId;      // 用户号
    TitleEditText edtUserPwd;     // 密码
    TextView tvSaaSTip;
    TextView tvTip;
    CusTitleBarLayout titleBar;      // 标题栏
    /**
     * Number stored when the screen opened, never null; saveConfig compares the field text against
     * it.
     */
    private String oldDogNo;
    /**
     * Shared config object from getAppConfig; login and logout change it before saving.
     */
    private SKZLConfig config;
    private LoginPresenter loginPresenter;

    @Override
    protected boolean onBackTap() {
        // Returning saveConfig's result means false makes SKBaseActivity.onKeyDown skip the
        // default back handling.
        return saveConfig();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_account);

        edtDogNo = findViewById(R.id.edtDogNo);
        edtDogPwd = findViewById(R.id.edtDogPwd);
        edtUserId = findViewById(R.id.edtUserId);
        edtUserPwd = findViewById(R.id.edtUserPwd);
        titleBar = findViewById(R.id.titleBar);
        tvTip = findViewById(R.id.tvTip);
        tvSaaSTip = findViewById(R.id.tvSaaSTip);

        findViewById(R.id.btnLogin).setOnClickListener(v -> {
            login();
        });
        findViewById(R.id.btnLogout).setOnClickListener(v -> {
            logout();
        });

        config = getAppConfig();
        oldDogNo = StringUtil.notNullString(config.StandaloneDogNo);
        loginPresenter = new LoginPresenter(this, this);
        // Also stored as the base presenter, so SKBaseActivity.onDestroy calls its onDestroy.
        presenter = loginPresenter;

        titleBar.getNavButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The return value is unused here; when true, saveConfig has already finished the
                // activity.
                saveConfig();
            }
        });
        edtDogNo.setText(config.StandaloneDogNo);

        // 不含“-”（非SaaS）且长度不小于8时显示提示，隐藏用户号和密码
        if (oldDogNo.split("-").length < 2 && oldDogNo.length() >= 8) {
            // For example, "12345678" splits into one part of 8 characters, so the tip shows.
            // "AB-12" splits into two parts and "1234567" has only 7 characters, so both keep the
            // user fields.
            tvTip.setVisibility(View.VISIBLE);
            edtUserId.setVisibility(View.GONE);
            edtUserPwd.setVisibility(View.GONE);
        } else {
            tvTip.setVisibility(View.GONE);
            edtUserId.setVisibility(View.VISIBLE);
            edtUserPwd.setVisibility(View.VISIBLE);
        }

        edtDogNo.setOnEditFocusChangeListener(new TitleEditText.OnEditFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Applies the same rule to the edited text, but only when focus leaves the field,
                // so typing alone does not toggle the user fields.
                if (!hasFocus) {
                    String text = edtDogNo.getText().toString();
                    if (text.split("-").length < 2 && text.length() >= 8) {
                        tvTip.setVisibility(View.VISIBLE);
                        edtUserId.setVisibility(View.GONE);
                        edtUserPwd.setVisibility(View.GONE);
                    } else {
                        tvTip.setVisibility(View.GONE);
                        edtUserId.setVisibility(View.VISIBLE);
                        edtUserPwd.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private boolean saveConfig() {
        // The text is tested with endsWith, so an unchanged number passes and the screen closes
        // with true. Otherwise a centered save_account_top toast is shown and false is returned
        // without finishing.
        if (oldDogNo.endsWith(edtDogNo.getText().toString())) {
            finish();
            return true;
        }

        showToastInCenter(getString(R.string.save_account_top));
        return false;
    }

    public void login() {
        // SaaS means the number contains a '-' with text after it. The shared config takes this
        // flag only when loginFinished saves a successful login.
        boolean isSaas = edtDogNo.getText().toString().split("-").length > 1;
        // The user id and password are read and sent even while those fields are hidden, along
        // with StoreName from the config.
        loginPresenter.login(isSaas, edtUserId.getText().toString(),
                edtUserPwd.getText().toString(),
                edtDogNo.getText().toString(), edtDogPwd.getText().toString(),
                config.StoreName);
    }

    public void logout() {
        // Persists a logged-out state. The caller gets RESULT_OK with an empty intent, the same
        // code a successful login returns.
        config.IsLogin = false;
        config.StandaloneDogNo = StringUtil.emptyString();
        saveAppConfig();

        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void showLoading() {
        showDftLoading();
    }

    @Override
    public void hideLoading(String subTip) {
        hideDftLoading(subTip);
    }

    @Override
    public void loginFinished(boolean isSuccess, String message) {
        // A toast is shown for both outcomes, built by StringUtil.notNullString from the
        // presenter's message with login_failed as its second argument.
        showToastInCenter(StringUtil.notNullString(message, getString(R.string.login_failed)));
        if (isSuccess) {// 授权成功
            // The config writes and finish run on the UI thread and read the number field as it is
            // at that moment.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    config.StandaloneDogNo = edtDogNo.getText().toString();
                    // For example, "AB-12" gives true, while "12345678" and "AB-" give false,
                    // since String.split drops trailing empty parts.
                    config.IsSaas = config.StandaloneDogNo.split("-").length > 1;
                    config.IsLogin = true;
                    saveAppConfig();

                    Intent data = new Intent();
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            });
        }
    }
}
