/*
 * Settings screen built on the shared config object. onCreate binds the views, initVal fills each
 * row from config, and initAction makes each row open a chooser or another screen for a result.
 * onActivityResult writes the chosen value back into config and redraws the matching row. Leaving
 * by the title-bar button or by back copies the store name into config, calls saveAppConfig,
 * returns RESULT_OK and finishes. Between onCreate and onDestroy the activity is also subscribed
 * to EventBus, so it can clear unsubmitted payment data when a message box's right button is
 * clicked with request code 15.
 */
package com.telvebex.skzl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvebex.core.component.TitleEditText;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;
import com.telvebex.skzl.activity.SettingAccountActivity;
import com.telvebex.skzl.dal.DataPersistenceHelper;
import com.telvebex.skzl.enums.BoxAction;
import com.telvebex.skzl.event.MessageBoxEvent;
import com.telvebex.skzl.model.config.SKZLConfig;
import com.telvebex.skzl.ui.custom.CusSettingItem;
import com.telvebex.skzl.ui.custom.CusTitleBarLayout;
import com.telvebex.skzl.ui.share.BaseActivity;
import com.telvebex.skzl.ui.share.SettingListChooseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description: 设置首页
 */
public class SettingActivity extends BaseActivity {

    /**
     * onActivityResult branches on these request codes, so each must stay distinct from the
     * others.
     */
    private static final int RQ_DOG_NO = 1002;
    private static final int RQ_DEVICE_TYPE = 1003;
    private static final int RQ_PAY_CHANNEL = 1007;
    private static final int RQ_IS_SAAS = 1008;
    private static final int RQ_IS_SHOW_QRCDOE = 1009;
    private static final int RQ_SAAS_DOG_NO = 1010;
    private static final int RQ_IS_PRINT_AFTER_PAY_SUCCESS = 1011;
    private static final int RQ_SET_ACCOUNT = 1012;

    CusTitleBarLayout titleBar;
    CusSettingItem settingDeviceType;
    CusSettingItem settingStandaloneDogNo;
    CusSettingItem settingPayType;
    CusSettingItem settingAbout;
    CusSettingItem settingIsShowQrcode;
    CusSettingItem settingIsPrintAfterPaySuccess;
    TitleEditText edtStoreName;

    private void initIntent() {
        getIntent();
    }


    @Override
    protected boolean onBackTap() {
        saveConfig();
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        titleBar = (CusTitleBarLayout) findViewById(R.id.titleBar);
        settingDeviceType = (CusSettingItem) findViewById(R.id.settingDeviceType);
        settingIsShowQrcode = (CusSettingItem) findViewById(R.id.settingIsShowQrcode);
        settingIsPrintAfterPaySuccess = (CusSettingItem) findViewById(R.id.settingIsPrintAfterPaySuccess);
        settingStandaloneDogNo = (CusSettingItem) findViewById(R.id.settingStandaloneDogNo);
        settingAbout = (CusSettingItem) findViewById(R.id.settingAbout);
        settingPayType = (CusSettingItem) findViewById(R.id.settingPayType);
        edtStoreName = (TitleEditText) findViewById(R.id.edtStoreName);

        initIntent();

        titleBar.getNavButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveConfig();
            }
        });

        initVal();

        initAction();

        // This is registered at the end of onCreate and unregistered in onDestroy. The subscriber
        // method must stay public and annotated with @Subscribe for EventBus to deliver
        // MessageBoxEvent to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(MessageBoxEvent e) {
        //点击确定按钮，清除未提交支付数据
        if (e.getAction() == BoxAction.ClickRightBtn && e.getRequestCode() == 15) {
            // The toast appears only when removal reports success; a false result shows nothing.
            boolean flag = DataPersistenceHelper.removePaySubmitInfo(SettingActivity.this);
            if (flag) {
                SettingActivity.this.showShortToast(R.string.clear_ok);
            }
        }
    }

    private void initAction() {
        //是否展示二维码
        settingIsShowQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 1 is preselected when the flag is true and 0 when it is false, and
                // onActivityResult maps position 1 back to true. The print-after-pay row below
                // uses the same list id 13 and the same mapping.
                SettingListChooseActivity.actionStartForResult(SettingActivity.this,
                        RQ_IS_SHOW_QRCDOE, getString(R.string.setting_is_show_qrcode),
                        getString(R.string.setting_is_show_qrcode_hint),
                        13,
                        config.IsShowQrcode ? 1 : 0);
            }
        });

        //支付成功后，是否需要打印
        settingIsPrintAfterPaySuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingListChooseActivity.actionStartForResult(SettingActivity.this,
                        RQ_IS_PRINT_AFTER_PAY_SUCCESS,
                        getString(R.string.setting_is_print_after_pay_success),
                        getString(R.string.setting_is_print_after_pay_success_hint),
                        13,
                        config.IsPrintAfterPaySuccess ? 1 : 0);
            }
        });

        //设备类型
        settingDeviceType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DeviceType is stored one-based while the list is zero-based, so DeviceType 3
                // preselects row 2; the result handler adds 1 back.
                SettingListChooseActivity.actionStartForResult(SettingActivity.this,
                        RQ_DEVICE_TYPE, getString(R.string.device_type_choose),
                        getString(R.string.device_type_choose_hint),
                        10,
                        config.DeviceType - 1);
            }
        });

        //支付方式选择
        settingPayType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other rows, the current selection is passed as the pay channel
                // description rather than as an index, and the result is read back by name.
                SettingListChooseActivity.actionStartForResult(SettingActivity.this,
                        RQ_PAY_CHANNEL, getString(R.string.setting_pay_type),
                        getString(R.string.setting_pay_type_hint),
                        12,
                        config.getPayChannelDesc(SettingActivity.this));
            }
        });

        //账号设置
        settingStandaloneDogNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store name must be non-blank before the account screen opens. It is written
                // into config and saved first, so the saved config already carries it.
                config.StoreName = edtStoreName.getText().toString();
                if (StringUtil.isNullOrTrimEmpty(config.StoreName)) {
                    showShortToast(getString(R.string.input_store_name));
                } else {
                    saveAppConfig();
                    // The result comes back as RQ_SET_ACCOUNT, which reloads login state and dog
                    // number from getAppConfig.
                    SettingAccountActivity.actionReplaceForResult(SettingActivity.this, SettingAccountActivity.class, RQ_SET_ACCOUNT);
                }
            }
        });

        //关于
        settingAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.actionStart(SettingActivity.this);
            }
        });
    }

    private void initVal() {
        String deviceName = StringUtil.emptyString();
        // The first matching device check wins. If none match, deviceName stays empty and the row
        // falls back to the empty_choose text.
        if (config.mobileDevice()) {
            deviceName = getString(R.string.device_type_mobile);
        } else if (config.lakalaDevice()) {
            deviceName = getString(R.string.device_type_lakala);
        } else if (config.shangMiDevice()) {
            deviceName = getString(R.string.device_type_woyoujihe);
        } else if (config.iPosDevice()) {
            deviceName = getString(R.string.device_type_ipos);
        } else if (config.xindaluDevice()) {
            deviceName = getString(R.string.device_type_xindalu);
        } else if (config.shangruiDevice()) {
            deviceName = getString(R.string.device_type_shangrui);
        }

        settingDeviceType.setContent(StringUtil.notNullString(deviceName, getString(R.string.empty_choose)));

        // The edit box is filled from config here and read back in saveConfig and in the account
        // row's click.
        edtStoreName.getEditText().setText(config.StoreName);
        updatePayChannel();
        updateStandaloneMode();
        updateIsShowQrcodeSetting();
        updateIsPrintAfterPaySuccessSetting();

    }


    private void updateIsShowQrcodeSetting() {
        settingIsShowQrcode.setContent(config.IsShowQrcode ? getString(R.string.yes) : getString(R.string.no));
    }

    private void updateIsPrintAfterPaySuccessSetting() {
        settingIsPrintAfterPaySuccess.setContent(config.IsPrintAfterPaySuccess ? getString(R.string.yes) : getString(R.string.no));
    }

    private void updateStandaloneMode() {
        // Both views are made visible on every refresh, including after a device-type or
        // pay-channel change.
        settingStandaloneDogNo.setVisibility(View.VISIBLE);
        edtStoreName.setVisibility(View.VISIBLE);

        // When no dog number is set, the row shows the empty_txt string instead.
        settingStandaloneDogNo.setContent(StringUtil.notNullString(config.StandaloneDogNo, getString(R.string.empty_txt)));
    }


    private void updatePayChannel() {
        settingPayType.setContent(StringUtil.notNullString(config.getPayChannelDesc(SettingActivity.this), getString(R.string.empty_choose)));
    }

    private void saveConfig() {
        hideKeyboard();

        // The name is copied from the edit box on every exit, so edits made in the box reach
        // config even if no other setting changed.
        config.StoreName = edtStoreName.getText().toString();

        saveAppConfig();

        // RESULT_OK is returned with an empty intent whether or not anything was changed.
        setResult(RESULT_OK, new Intent());
        finish();
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch acts only on RESULT_OK, so a cancelled chooser leaves config untouched.
        if (requestCode == RQ_DEVICE_TYPE) {
            if (resultCode == RESULT_OK) {
                String name = data.getStringExtra("name");
                int position = data.getIntExtra("position", 0);

                // Picking the first row (position 0) stores DeviceType 1. The pay channel and
                // account rows are then redrawn from config after the change.
                config.DeviceType = position + 1;
                settingDeviceType.setContent(StringUtil.notNullString(name, getString(R.string.empty_choose)));

                updatePayChannel();
                updateStandaloneMode();

            }
        } else if (requestCode == RQ_DOG_NO) {
            if (resultCode == RESULT_OK) {
                String val = data.getStringExtra("val");
                config.StandaloneDogNo = StringUtil.notNullString(val);
                // Any new dog number clears IsLogin, so the login state no longer matches the old
                // number.
                config.IsLogin = false;
                settingStandaloneDogNo.setContent(StringUtil.notNullString(val, getString(R.string.empty_txt)));
            }
        } else if (requestCode == RQ_SAAS_DOG_NO) {
            if (resultCode == RESULT_OK) {
                String val = data.getStringExtra("val");
                String val2 = data.getStringExtra("val2");
                // The two parts are joined with a hyphen; for example "A" and "B" give "A-B".
                config.StandaloneDogNo = StringUtil.notNullString(val + "-" + val2);
                config.IsLogin = false;
                settingStandaloneDogNo.setContent(StringUtil.notNullString(config.StandaloneDogNo, getString(R.string.empty_txt)));
            }
        } else if (requestCode == RQ_PAY_CHANNEL) {
            if (resultCode == RESULT_OK) {
                String name = data.getStringExtra("name");
                // The channel is set from the chosen display name rather than from a position.
                config.setPayChannel(name, SettingActivity.this);
                updatePayChannel();

                updateStandaloneMode();
            }
        } else if (requestCode == RQ_IS_SAAS) {
            if (resultCode == RESULT_OK) {
                int position = data.getIntExtra("position", 0);
                // Only position 1 sets IsSaas. Any other position clears it, including the default
                // 0 used when the extra is missing.
                config.IsSaas = position == 1;
            }
        } else if (requestCode == RQ_IS_SHOW_QRCDOE) {
            if (resultCode == RESULT_OK) {
                int position = data.getIntExtra("position", 0);
                config.IsShowQrcode = position == 1;

                updateIsShowQrcodeSetting();
            }
        } else if (requestCode == RQ_IS_PRINT_AFTER_PAY_SUCCESS) {
            if (resultCode == RESULT_OK) {
                int position = data.getIntExtra("position", 0);
                config.IsPrintAfterPaySuccess = position == 1;

                updateIsPrintAfterPaySuccessSetting();
            }
        } else if (requestCode == RQ_SET_ACCOUNT) {
            if (resultCode == RESULT_OK) {
                // The account screen's results are read from getAppConfig and copied field by
                // field into config, which saveConfig later passes to saveAppConfig. isSaas is
                // updated along with them.
                SKZLConfig appConfig = getAppConfig();

                isSaas = appConfig.IsSaas;
                config.IsLogin = appConfig.IsLogin;
                config.StandaloneDogNo = appConfig.StandaloneDogNo;
                config.IsSaas = appConfig.IsSaas;
                settingStandaloneDogNo.setContent(StringUtil.notNullString(config.StandaloneDogNo, getString(R.string.empty_txt)));
            }
        }
    }
}
