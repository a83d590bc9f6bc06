/*
 * Shows the login screen and runs sign-in against the configured server. Edits to the account and
 * password fields drive updateLoginUI, which enables the login button only when both fields are
 * filled. In standalone mode the button is always enabled and leads straight to SAMHomeActivity. A
 * login is two chained requests: StoreInfo.checkServerStatus, whose reply yields the store info
 * kept on application, then LoginUserInfo.startLogin, whose success stores the login user and
 * opens HomeActivity. Both replies are judged through ServerResult, and the isLoading and logined
 * flags keep the home screen from opening twice.
 */
package com.telvebex.skzl.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.kyleduo.switchbutton.SwitchButton;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvebex.core.command.ServerResult;
import com.telvebex.core.domain.StoreInfo;
import com.telvebex.core.net.CommandHttpHelper;
import com.telvebex.core.net.Reporter;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;
import com.telvebex.skzl.model.db.ConfigDbHelper;
import com.telvebex.skzl.domain.LoginUserInfo;
import com.telvebex.skzl.ui.share.BaseActivity;

import cz.msebera.android.httpclient.Header;

public class LoginActivity extends BaseActivity {

    /**
     * Request code for the settings screen; onActivityResult refreshes the UI only when this code
     * comes back.
     */
    private static final int RQ_SettingActivity = 10;

    /**
     * Flipped by each click of btnHidePwd, which then picks the eye icon and whether the password
     * is masked.
     */
    private boolean showPwd;

    private LinearLayout areaLogin;
    private Button btnSetting;

    private LinearLayout layoutAccount;
    private EditText edtAccount;
    private Button btnClearAccount;

    private LinearLayout layoutPwd;
    private EditText edtPwd;
    private Button btnClearPwd;
    private Button btnHidePwd;

    private Button btnLogin;
    private SwitchButton swRememberAccAndPwd;

    /**
     * Set true when the server check starts, and back to false on every failure path and at the
     * end of doLogin's callback; the home screen opens only while it is true.
     */
    private boolean isLoading;
    /**
     * Reset to false for each attempt and set true the first time HomeActivity is started, so a
     * repeated success within the same attempt does not start it again.
     */
    private boolean logined;

    private LoginUserInfo loginUserInfo;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Needed because the caller may pass a Context that is not an Activity, and Android
        // requires a new task to start an activity from such a context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    private void initIntent() {
        getIntent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.activity_login_pos);
        initIntent();

        layoutAccount = (LinearLayout) findViewById(R.id.layoutAccount);
        areaLogin = (LinearLayout) findViewById(R.id.areaLogin);
        layoutPwd = (LinearLayout) findViewById(R.id.layoutPwd);

        edtAccount = (EditText) findViewById(R.id.edtAccount);
        edtPwd = (EditText) findViewById(R.id.edtPwd);
        btnClearAccount = (Button) findViewById(R.id.btnClearAccount);
        btnSetting = (Button) findViewById(R.id.btnSetting);
        btnClearPwd = (Button) findViewById(R.id.btnClearPwd);
        btnHidePwd = (Button) findViewById(R.id.btnHidePwd);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        swRememberAccAndPwd = (SwitchButton) findViewById(R.id.swRememberAccAndPwd);

        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingInnerActivity.actionStartForResult(LoginActivity.this, RQ_SettingActivity);
            }
        });

        edtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Highlights the underline while the field is focused and shows the clear button
                // only if the field has text.
                setLayoutBg(layoutAccount, edtAccount, btnClearAccount, hasFocus);
            }
        });

        edtAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText calls from the clear button and
                // from restoring saved credentials, so the clear button and the login button state
                // always follow the text.
                btnClearAccount.setVisibility((edtAccount.getText().toString().length() > 0) ? View.VISIBLE : View.INVISIBLE);
                updateLoginUI();
            }
        });

        btnClearAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtAccount.setText("");
            }
        });

        edtPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setLayoutBg(layoutPwd, edtPwd, btnClearPwd, hasFocus);
            }
        });

        edtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                btnClearPwd.setVisibility((edtPwd.getText().toString().length() > 0) ? View.VISIBLE : View.INVISIBLE);
                updateLoginUI();
            }
        });

        btnClearPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtPwd.setText("");
            }
        });

        btnHidePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPwd = !showPwd;
                if (showPwd) {
                    btnHidePwd.setBackgroundResource(R.drawable.eye_open);
                    edtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    btnHidePwd.setBackgroundResource(R.drawable.eye_close);
                    edtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                // Keeps the caret after the last character once the transformation method has been
                // swapped.
                Editable editable = edtPwd.getText();
                Selection.setSelection(editable, editable.length());
            }
        });

        swRememberAccAndPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only turning the switch off does anything here: the saved account and password
                // are blanked, and the config is saved at once. Turning the switch on saves
                // nothing until doLogin succeeds.
                if (!isChecked) {
                    application.getConfig().setAccount(StringUtil.emptyString());
                    application.getConfig().Password = StringUtil.emptyString();
                    application.getConfig().setRememberAccAndPwd(isChecked);
                    ConfigDbHelper.saveConfig(LoginActivity.this, application.getConfig());
                }
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginLogin();
            }
        });


        // Restores remembered credentials. Because the switch is set to checked, its listener's
        // clearing branch does not run, and the setText calls fire the text watchers.
        if (application.getConfig().isRememberAccAndPwd()) {
            swRememberAccAndPwd.setChecked(application.getConfig().isRememberAccAndPwd());
            edtAccount.setText(application.getConfig().getAccount());
            edtPwd.setText(application.getConfig().Password);
        }

        // Covers the case where nothing was restored and no watcher fired.
        updateLoginUI();
    }

    /**
     * The checks run in a fixed order and stop at the first failure: standalone mode, device
     * selection, empty account, empty password, then server address. A request is sent only when
     * all of them pass.
     */
    private void beginLogin() {

        if (application.getConfig().isStandaloneMode()) {
            SAMHomeActivity.actionStart(LoginActivity.this);
        } else if (application.getConfig().unSelectedDevice()) {
            showShortToast(R.string.device_type_choose_hint2);
        } else {

            final String account = edtAccount.getText().toString();
            final String password = edtPwd.getText().toString();

            if (account.length() == 0) {
                showShortToast(R.string.account_hint);
            } else if (password.length() == 0) {
                showShortToast(R.string.password_hint);
            } else if (checkIpSetting()) {


                showLoading(R.string.login_loading, true);

                // Each attempt starts with logined false, so doLogin may open the home screen
                // once.
                isLoading=true;
                logined=false;

                StoreInfo.checkServerStatus(account, password, LoginActivity.this, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The same body is read twice: by ServerResult for the outcome and by
                        // StoreInfo for the store details.
                        ServerResult result = ServerResult.parseResult(responseBody);
                        if (result.isSuccess()) {
                            StoreInfo storeInfo = StoreInfo.parseStoreInfo(responseBody);

                            application.setStoreInfo(storeInfo);

                            Reporter.reportClientInfo(LoginActivity.this, LoginActivity.this, storeInfo.getDogNo(),
                                    StringUtil.emptyString(),
                                    StringUtil.emptyString(),
                                    StringUtil.emptyString(),
                                    storeInfo.getServerVer(),
                                    301, null);

                            // Only a successful server check leads to the real login; isLoading
                            // stays true until doLogin's callback clears it.
                            doLogin(account, password);

                        } else {
                            // Shows the server's message for 2000 ms and ends the attempt without
                            // calling doLogin.
                            hideLoading(result.getReturnMsg(), 2000);

                            isLoading=false;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        hideLoading(R.string.login_failed, 2000);

                        isLoading=false;
                    }
                });
            }
        }
    }

    /**
     * Tests the ip first, then the port, and shows the hint for the first value that
     * StringUtil.isNullOrTrimEmpty flags. When both are present, it configures CommandHttpHelper
     * before any request is made.
     */
    private boolean checkIpSetting() {
        if (StringUtil.isNullOrTrimEmpty(config.getIp())) {
            showShortToast(R.string.setting_ip_hint);
            return false;
        }
        if (StringUtil.isNullOrTrimEmpty(config.getPort())) {
            showShortToast(R.string.setting_port_hint);
            return false;
        }
        CommandHttpHelper.setUp(config.getIp(), config.getPort());
        return true;
    }

    /**
     * Sends the login request built from the typed credentials. On success it saves them if the
     * remember switch is on, marks the user as logged in, and takes the display name from the
     * reply message. It then stores the user on application and opens HomeActivity once.
     */
    private void doLogin(final String account, final String password) {


        loginUserInfo = new LoginUserInfo();
        loginUserInfo.setUserAccount(account);
        loginUserInfo.setUserPwd(password);

        LoginUserInfo.startLogin(loginUserInfo, LoginActivity.this, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ServerResult result = ServerResult.parseResult(responseBody);
                if (result.isSuccess()) {
                    if (swRememberAccAndPwd.isChecked()) {
                        application.getConfig().setAccount(loginUserInfo.getUserAccount());
                        application.getConfig().Password = loginUserInfo.getUserPwd();
                        application.getConfig().setRememberAccAndPwd(swRememberAccAndPwd.isChecked());
                        ConfigDbHelper.saveConfig(LoginActivity.this, application.getConfig());
                    }

                    loginUserInfo.setIsLogin(true);
                    // the user name is the text between the parentheses of the return message
                    String name = result.getReturnMsg();
                    // For the message "OK(admin)", '(' is at index 2, which leaves "admin)", and
                    // cutting at the last ')' leaves "admin"; a message with neither bracket is
                    // used whole.
                    int idx = name.indexOf("(");
                    if (idx != -1) {
                        name = name.substring(idx + 1);
                    }

                    idx = name.lastIndexOf(")");
                    if (idx != -1) {
                        name = name.substring(0, idx);
                    }

                    loginUserInfo.setUserName(name);
                    application.setLoginUser(loginUserInfo);

                    // isLoading is false if the attempt already ended, and logined is true if home
                    // was already opened; either case skips the launch.
                    if (isLoading && !logined) {
                        logined = true;
                        HomeActivity.actionStart(LoginActivity.this);
                    }

                    hideLoading();
                } else {
                    hideLoading(result.getReturnMsg(), 2000);
                }

                // Cleared on both outcomes so that another attempt can start.
                isLoading = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                hideLoading(R.string.login_failed, 2000);
                isLoading = false;
            }
        });
    }


    /**
     * When focused, shows the highlighted underline and shows the clear button only for non-empty
     * text; when unfocused, always hides the button.
     */
    private void setLayoutBg(LinearLayout layout, EditText editText, Button button, boolean isHighlight) {
        if (isHighlight) {
            button.setVisibility((editText.getText().toString().length() > 0) ? View.VISIBLE : View.INVISIBLE);
            layout.setBackgroundResource(R.drawable.bg_underline_hl);
        } else {
            button.setVisibility(View.INVISIBLE);
            layout.setBackgroundResource(R.drawable.bg_underline_nor);
        }
    }


    /**
     * In standalone mode, hides the credential area and always enables the button with the
     * standalone label. Otherwise the button is enabled only when both fields have text. Disabled
     * text uses 0xAAFFFFFF, which is white with reduced alpha, against opaque white 0xFFFFFFFF.
     */
    private void updateLoginUI() {
        if (application.getConfig().isStandaloneMode()) {
            areaLogin.setVisibility(View.INVISIBLE);
            btnLogin.setEnabled(true);
            btnLogin.setTextColor(0xFFFFFFFF);
            btnLogin.setText(getString(R.string.login_standalone_mode));
        } else {
            areaLogin.setVisibility(View.VISIBLE);
            if (edtAccount.getText().toString().length() > 0 && edtPwd.getText().toString().length() > 0) {
                btnLogin.setEnabled(true);
                btnLogin.setTextColor(0xFFFFFFFF);
            } else {
                btnLogin.setEnabled(false);
                btnLogin.setTextColor(0xAAFFFFFF);
            }
            btnLogin.setText(getString(R.string.login));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes whatever the result code, since updateLoginUI rereads standalone mode from the
        // config.
        if (requestCode == RQ_SettingActivity) {
            updateLoginUI();
        }
    }

}
