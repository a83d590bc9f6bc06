/*
 * Runs the cashier's home screen, where a keypad builds a payment amount as text in tvResult,
 * capped at two decimals and kept within PayMinVal to PayMaxVal. Confirming the amount either
 * opens the QR pay-way list or starts the camera scanner. The scanner's result comes back as a
 * CaptureEvent through EventBus and is routed to the Wx or Ali barcode payment screen. A side
 * drawer offers settings, the success flow list, a device-specific test print and a sound test. On
 * creation it also runs an update check through UpdateChecker. Config checks gate keypad input,
 * and results from the login and settings screens reset the cached check.
 */
package com.telvebex.skzl.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.core.net.Reporter;
import com.telvebex.core.print.builder.PrintStringBuilder;
import com.telvebex.core.print.entity.PrintStringCenterColumn;
import com.telvebex.core.print.entity.PrintStringLeftColumn;
import com.telvebex.core.print.entity.PrintStringRightColumn;
import com.telvebex.core.update.UpdateChecker;
import com.telvebex.core.utils.CommonUtil;
import com.telvebex.core.utils.NumberUtil;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;
import com.telvebex.skzl.activity.ipos.IPosPrintActivity;
import com.telvebex.skzl.activity.newland.NewlandPrintActivity;
import com.telvebex.skzl.contract.UpdateAppContract;
import com.telvebex.skzl.enums.NavMenuAction;
import com.telvebex.skzl.event.CaptureEvent;
import com.telvebex.skzl.model.config.SKZLConfig;
import com.telvebex.skzl.model.menu.ListNavMenu;
import com.telvebex.skzl.ui.SAMQrcodePayWayListActivity;
import com.telvebex.skzl.ui.SettingActivity;
import com.telvebex.skzl.ui.lakala.LakalaPrintActivity;
import com.telvebex.skzl.ui.shangrui.ShangruiPrintActivity;
import com.telvebex.skzl.ui.share.BluetoothDeviceSearchActivity;
import com.telvebex.skzl.ui.share.CaptureActivity;
import com.telvebex.skzl.ui.share.SAMPayAliBarcodeActivity;
import com.telvebex.skzl.ui.share.SAMPayWxBarcodeActivity;
import com.telvebex.skzl.ui.woyouxinxi.WoyouxinxiPrintActivity;
import com.telvebex.skzl.view.adapter.ListNavMenuAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import telvebex.model.pay.PayType;
import telvebex.model.pay.PayUtils;
import telvebex.model.system.Action;
import telvebex.model.system.ActionWith;
import telvebex.model.update.AppUpdateVersion;

public class PayHomeActivity extends SKBaseActivity {

    /**
     * Request codes passed when starting the login and settings screens; onActivityResult compares
     * against them to decide which state to reset.
     */
    private static final int RQ_Login = 100;
    private static final int RQ_Setting = 101;

    private final boolean mockScanBarcode = false;
    private final String mockBarcode = "134527734020456251";
    /**
     * Inclusive bounds used by both isSupportNumber overloads: 0 and 20000 pass, 20000.01 fails.
     * The maximum also appears in the tip's hint.
     */
    private final float PayMaxVal = 20000f;
    private final float PayMinVal = 0.0f;

    /**
     * Current app settings. They are loaded in onCreate and reloaded in onPostResume, so edits
     * saved by other screens are picked up on return.
     */
    private SKZLConfig config;

    RecyclerView listNavMenu;
    DrawerLayout drawerLayout;

    TextView tvResult;
    TextView tvTip;

    private List<ListNavMenu> listMenus;

    private ListNavMenuAdapter navMenuAdapter;
    /**
     * Set only by showLeftNav and hideLeftNav; onBackTap reads it to decide whether back should
     * just close the drawer.
     */
    private boolean isShowLefNav;
    /**
     * Caches a passed checkConfig so later key presses skip the checks; onActivityResult clears it
     * after login or settings return so the checks run again.
     */
    private boolean isPassConfigCheck;
    /**
     * Built lazily by playPaySucessSound on first use and released in onDestroy.
     */
    private SoundPool soundPool = null;
    private UpdateAppContract.Presenter updateAppPresenter;
    private UpdateChecker updateChecker;

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // onActivityResult runs before the activity resumes, so this reload happens after a login
        // result has been saved with saveAppConfig.
        config = getAppConfig();
    }

    @Override
    protected boolean onBackTap() {
        // Returns false after closing an open drawer and true otherwise; the meaning of each value
        // is decided by SKBaseActivity's back handling.
        if (isShowLefNav) {
            hideLeftNav();
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (soundPool != null) {
            soundPool.release();
        }
        // Pairs with the register call in onCreate, so CaptureEvent posts stop reaching this
        // instance once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_home);

        listNavMenu = (RecyclerView) findViewById(R.id.listNavMenu);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        tvResult = (TextView) findViewById(R.id.tvResult);
        tvTip = (TextView) findViewById(R.id.tvTip);

        // Binds every keypad button to inputVal, clickBack, clear or clickConfirm; the views must
        // exist, so this runs after setContentView.
        initAction();

        EventBus.getDefault().register(this);

        // Must be loaded before the toolbar setup, which reads StoreName for the title.
        config = getAppConfig();

        setupToolbarWithNavBack(R.id.toolbar, config.StoreName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLeftNav();
            }
        });
        // Replaces the navigation icon that setupToolbarWithNavBack installed with a menu icon;
        // its click opens the drawer rather than going back.
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);

        listNavMenu.setLayoutManager(new LinearLayoutManager(this));
        listNavMenu.setItemAnimator(new DefaultItemAnimator());
        listNavMenu.setAdapter(setupNavMenuAdapter());
        // Shows the upper limit as a hint, so it is visible only while the tip text is empty, for
        // example after showTip clears it.
        tvTip.setHint(getString(R.string.nPayMax) + ":" + NumberUtil.formatNum(PayMaxVal, 2, false));

        // The dog number is the text that checkUpdate matches against the server's UpdateList
        // regular expression.
        checkUpdate(this, "skzl-common", config.StandaloneDogNo);
    }

    /**
     * Runs the checks in a fixed order: store name, dog number, device type, pay type, then login.
     * The first one that fails shows a toast (or opens login) and returns false, so the user fixes
     * one problem per key press. Only inputVal calls this, so clear, back and confirm are not
     * gated.
     */
    private boolean checkConfig() {
        if (!isPassConfigCheck) {
            if (StringUtil.isNullOrTrimEmpty(config.StoreName)) {
                showToastInCenter(getString(R.string.input_store_name));
                return false;
            }
            if (StringUtil.isNullOrTrimEmpty(config.StandaloneDogNo)) {
                showToastInCenter(getString(R.string.setting_standalone_dogno_hint));
                return false;
            }
            if (config.unSelectedDevice()) {
                showToastInCenter(getString(R.string.device_type_choose_hint));
                return false;
            }
            if (config.unSelectedPayType()) {
                showToastInCenter(getString(R.string.setting_pay_type_hint));
                return false;
            }
            // A missing login opens the dog login screen; its RQ_Login result sets IsLogin.
            if (!config.IsLogin) {
                actionStartForResult(this, LoginActivity.class, RQ_Login);
                return false;
            }
        }
        // Also reached when an earlier call already passed, which skips every check until
        // onActivityResult clears the flag.
        isPassConfigCheck = true;
        return true;
    }

    private void initAction() {

        findViewById(R.id.btnZero).setOnClickListener(v -> inputVal("0"));
        findViewById(R.id.btnOne).setOnClickListener(v -> inputVal("1"));
        findViewById(R.id.btnTwo).setOnClickListener(v -> inputVal("2"));
        findViewById(R.id.btnThree).setOnClickListener(v -> inputVal("3"));
        findViewById(R.id.btnFour).setOnClickListener(v -> inputVal("4"));
        findViewById(R.id.btnFive).setOnClickListener(v -> inputVal("5"));
        findViewById(R.id.btnSix).setOnClickListener(v -> inputVal("6"));
        findViewById(R.id.btnSeven).setOnClickListener(v -> inputVal("7"));
        findViewById(R.id.btnEight).setOnClickListener(v -> inputVal("8"));
        findViewById(R.id.btnNine).setOnClickListener(v -> inputVal("9"));
        findViewById(R.id.btnTwoZero).setOnClickListener(v -> inputVal("00"));
        findViewById(R.id.btnDot).setOnClickListener(v -> inputVal("."));

        findViewById(R.id.btnBack).setOnClickListener(v -> clickBack());

        findViewById(R.id.btnClear).setOnClickListener(v -> setStringVal(StringUtil.emptyString()));

        findViewById(R.id.btnConfirm).setOnClickListener(v -> clickConfirm());
    }

    // The keypad's click methods, also bound by PayHomeActivity_ViewBinding.
    void clickZero() { inputVal("0"); }
    void clickOne() { inputVal("1"); }
    void clickTwo() { inputVal("2"); }
    void clickThree() { inputVal("3"); }
    void clickFour() { inputVal("4"); }
    void clickFive() { inputVal("5"); }
    void clickSix() { inputVal("6"); }
    void clickSeven() { inputVal("7"); }
    void clickEight() { inputVal("8"); }
    void clickNine() { inputVal("9"); }
    void clickTwoZero() { inputVal("00"); }
    void clickDot() { inputVal("."); }
    void clickClear() { setStringVal(StringUtil.emptyString()); }

    /**
     * Drops the last character of the field. For example, "12.3" becomes "12.", "5" becomes "",
     * and "0." becomes "0", which is then cleared so no bare leading zero stays behind. An empty
     * field is left untouched.
     */
    void clickBack() {
        if (StringUtil.isNullOrTrimEmpty(getStringVal())) {
            return;
        }
        String tmp = getStringVal().substring(0, getStringVal().length() - 1);
        if ("0".equals(tmp)) {
            setStringVal(StringUtil.emptyString());
        } else {
            setStringVal(tmp);
        }
    }

    /**
     * Validates the whole field before leaving this screen. An empty field shows the input hint,
     * and an unparseable or out-of-range value shows the amount error. The raw text, not a parsed
     * number, is what gets passed on to the next screen.
     */
    void clickConfirm() {
        if (StringUtil.isNullOrTrimEmpty(getStringVal())) {
            showTip(R.string.nHint);
            return;
        }

        if (isSupportNumber() == false) {
            showTip(R.string.nPayAmountError);
            return;
        }

        // IsShowQrcode takes priority: when set, the pay-way list is shown and the channel checks
        // below are skipped.
        if (config.IsShowQrcode) {
            SAMQrcodePayWayListActivity.actionStart(PayHomeActivity.this, getStringVal());
        } else {
            // Scanning needs at least one of these channels enabled; otherwise the pay-type hint
            // is shown and nothing starts.
            if (config.aliWxPayChannel() || config.duolabaoPayChannel() || config.saobeiPayChannel()
                    || config.leshuaPayChannel() || config.suixingfuPayChannel() || config.csrcBankPayChannel()) {
                String permission = Manifest.permission.CAMERA;
                checkPermissionByXX(permission, PayHomeActivity.this, new Action() {
                    @Override
                    public void doAction() {
                        // The camera permission must be granted before the scanner opens. The
                        // title shows the formatted total, and the 4 passed here is the business
                        // code that onEventMainThread checks when the scan result arrives.
                        CaptureActivity.actionStart(PayHomeActivity.this,
                                getString(R.string.total_pay) + NumberUtil.formatNum(getStringVal(), 2, false),
                                4);
                    }
                });

            } else {
                showTip(R.string.setting_pay_type_hint);
            }
        }
    }

    /**
     * Appends a key to the amount after checkConfig passes. The candidate text is kept only if it
     * parses within range. Once a dot exists, the candidate is trimmed to two decimals, and a
     * second dot is ignored.
     */
    private void inputVal(String inputVal) {
        if (!checkConfig()) {
            return;
        }
        if (StringUtil.isNullOrTrimEmpty(inputVal)) {
            return;
        }
        String tmp = getStringVal() + inputVal;
        // On an empty field, ".", "00" and "0" all start the value as "0.", so the amount never
        // gets a leading zero before an integer digit. Any other digit is set directly without the
        // range check.
        if (StringUtil.isNullOrTrimEmpty(getStringVal())) {
            if (".".equals(inputVal)) {
                tmp = "0.";
                setStringVal(tmp);
            } else if ("00".equals(inputVal)) {
                tmp = "0.";
                setStringVal(tmp);
            } else if ("0".equals(inputVal)) {
                tmp = "0.";
                setStringVal(tmp);
            } else {
                setStringVal(tmp);
            }
            return;
        } else {
            // hasDot inspects the current field, so the dot just typed is not counted. For
            // example, "12.3" plus "00" gives "12.300", which cutDotTail trims to "12.30".
            if (hasDot()) {
                if (".".equals(inputVal)) {
                    return;
                } else {
                    tmp = cutDotTail(tmp, 2);
                }
            }
        }

        // Without a dot, digits keep accumulating until this check fails. For example, "20000"
        // plus "0" gives 200000, which exceeds PayMaxVal, so the field stays "20000" and the error
        // tip shows.
        if (isSupportNumber(tmp)) {
            setStringVal(tmp);
        } else {
            showTip(R.string.nPayAmountError);
            return;
        }

    }

    /**
     * Returns true when the displayed text contains a dot; an empty or blank field counts as
     * having none.
     */
    private boolean hasDot() {
        if (StringUtil.isNullOrTrimEmpty(getStringVal())) {
            return false;
        }
        if (getStringVal().contains(".")) {
            return true;
        }
        return false;
    }

    /**
     * Keeps at most cutSize digits after the first dot by removing the excess from the end. For
     * "1.2345" with cutSize 2, the dot index is 1 and there are 4 fractional digits, so 2 are cut,
     * giving "1.23". Text without a dot is returned unchanged.
     */
    private String cutDotTail(String inputVal, int cutSize) {
        int index = inputVal.indexOf(".");
        if (index == -1) {
            return inputVal;
        }

        // 带"."
        int tmp = inputVal.length() - index - 1;

        if (tmp > cutSize) {
            return inputVal.substring(0, inputVal.length() - (tmp - cutSize));
        } else {
            return inputVal;
        }
    }

    private String getStringVal() {
        return tvResult.getText().toString();
    }

    private void setStringVal(String inputVal) {
        tvResult.setText(inputVal);
    }

    private boolean isSupportNumber() {
        float val = getNumberVal();
        if (val < PayMinVal) {
            return false;
        }

        if (val > PayMaxVal) {
            return false;
        }

        return true;
    }

    private boolean isSupportNumber(String str) {
        // The fallback -10 lies below PayMinVal, so unparseable text is rejected by the first
        // bound check.
        float val = StringUtil.parseToFloat(str, -10.f);
        if (val < PayMinVal) {
            return false;
        }

        if (val > PayMaxVal) {
            return false;
        }

        return true;
    }

    private float getNumberVal() {
        // The fallback of -200000000 is far below PayMinVal, so an unparseable field fails
        // isSupportNumber.
        return StringUtil.parseToFloat(getStringVal(), -20000.f * 10000);
    }

    /**
     * Shows the message and schedules it to be cleared 2000 ms later on the thread's looper; each
     * call posts its own clear.
     */
    private void showTip(int res) {
        tvTip.setText(getString(res));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvTip.setText(StringUtil.emptyString());
            }
        }, 2000);
    }

    /**
     * Builds a fixed sample receipt 32 characters wide. Each two-column row splits 12 plus 20,
     * which equals the builder width. Only the date row changes between calls, since it formats
     * the current time.
     */
    public PrintStringBuilder printTest() {
        PrintStringBuilder builder = new PrintStringBuilder(32);
        builder.addColumnsToRow(
                new PrintStringCenterColumn(
                        getString(R.string.store_name),
                        ' ',
                        32, true)
        );
        builder.addLineRepeatChar('*');
        builder.addColumnsToRow(
                new PrintStringLeftColumn(getString(R.string.trans_type_s), ' ', 12, true),
                new PrintStringRightColumn(getString(R.string.payway_wx_barcode), ' ', 20, true)
        );
        builder.addColumnsToRow(
                new PrintStringLeftColumn(getString(R.string.trans_total_fee_s), ' ', 12, true),
                new PrintStringRightColumn("999.00", ' ', 20, true)
        );
        builder.addLineRepeatChar('*');
        builder.addColumnsToRow(
                new PrintStringLeftColumn(getString(R.string.trans_trade_no), ' ', 12),
                new PrintStringRightColumn("20282817616276727267262726262", ' ', 20)
        );
        builder.addColumnsToRow(
                new PrintStringLeftColumn(getString(R.string.trans_date), ' ', 12),
                new PrintStringRightColumn(
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                        ' ',
                        20
                )
        );

        return builder;
    }

    /**
     * Loading is asynchronous, so playback starts from the load-complete callback with full volume
     * on both channels and normal rate. SoundPool's loop value 2 repeats the sound twice, playing
     * it three times. Each call registers the listener again and loads the sound anew.
     */
    protected void playPaySucessSound() {
        if (soundPool == null) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(100);
            soundPool = builder.build();
        }
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                soundPool.play(i, 1, 1, 1, 2, 1);
            }
        });
        soundPool.load(this, R.raw.payok, 1);
    }

    /**
     * Dispatches a drawer entry by its action and then closes the drawer. The test print goes to
     * the print activity for whichever device type config selects. An unselected device shows the
     * device-type hint instead.
     */
    private void chooseMenu(ListNavMenu navMenu) {
        if (navMenu.getAction() == NavMenuAction.Setting) {
            SettingActivity.actionStartForResult(this, SettingActivity.class, RQ_Setting);
        } else if (navMenu.getAction() == NavMenuAction.FlowList) {
            PaySuccessFlowActivity.actionStart(this);
        } else if (navMenu.getAction() == NavMenuAction.PrintTest) {
            // Some print activities take the joined text of the lines, while others take the rows
            // array plus an extra numeric argument; those branches build a fresh receipt with
            // printTest.
            final String rows = printTest().getPrintLines();
            if (config.mobileDevice()) {
                BluetoothDeviceSearchActivity.actionStartForResult(this, rows, true, 0);
            } else if (config.lakalaDevice()) {
                LakalaPrintActivity.actionStartForResult(this, printTest().getPrintRowsArray(), 4, 0);
            } else if (config.shangMiDevice()) {
                WoyouxinxiPrintActivity.actionStartForResult(this, rows, 0);
            } else if (config.shangruiDevice()) {
                ShangruiPrintActivity.actionStartForResult(this, rows, 0);
            } else if (config.iPosDevice()) {
                IPosPrintActivity.actionStartForResult(this, printTest().getPrintRowsArray(), 10, 0);
            } else if (config.xindaluDevice()) {
                NewlandPrintActivity.actionStartForResult(this, printTest().getPrintRowsArray(), 12, 0);
            } else {
                showToastInCenter(getString(R.string.device_type_choose_hint));
            }
        } else if (navMenu.getAction() == NavMenuAction.SoundTest) {
            playPaySucessSound();
        } else {
            // An entry whose action matches none of the checks above, such as one with no action
            // set, returns here and leaves the drawer open.
            return;
        }
        hideLeftNav();
    }

    protected void showLeftNav() {
        isShowLefNav = true;
        drawerLayout.openDrawer(GravityCompat.START);
    }

    protected void hideLeftNav() {
        isShowLefNav = false;
        drawerLayout.closeDrawers();
    }

    /**
     * Builds the menu list only once. Index 0 is a header carrying the version name and app name,
     * followed by settings, flow list, print test and sound test. The click listener looks entries
     * up by the index the adapter reports, so adapter positions must match this list's order.
     */
    private ListNavMenuAdapter setupNavMenuAdapter() {
        if (listMenus == null) {
            listMenus = new ArrayList<>();
            ListNavMenu navMenu = new ListNavMenu();
            navMenu.setVersion(CommonUtil.getVersionName(this));
            navMenu.setAccountName(getString(R.string.app_name));
            listMenus.add(navMenu);

            navMenu = new ListNavMenu();
            navMenu.setName(getString(R.string.setting));
            navMenu.setAction(NavMenuAction.Setting);
            listMenus.add(navMenu);

            navMenu = new ListNavMenu();
            navMenu.setName(getString(R.string.success_flow_list));
            navMenu.setAction(NavMenuAction.FlowList);
            listMenus.add(navMenu);

            navMenu = new ListNavMenu();
            navMenu.setName(getString(R.string.print_test));
            navMenu.setAction(NavMenuAction.PrintTest);
            listMenus.add(navMenu);

            navMenu = new ListNavMenu();
            navMenu.setName(getString(R.string.sound_test));
            navMenu.setAction(NavMenuAction.SoundTest);
            listMenus.add(navMenu);
        }

        navMenuAdapter = new ListNavMenuAdapter(listMenus);
        navMenuAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                ListNavMenu menu = listMenus.get(index);
                chooseMenu(menu);
            }
        });
        return navMenuAdapter;
    }

    /*
     * 浏览器更新
     */
    private void openBrowserUpdate(final Context context, final AppUpdateVersion version) {
        // Shows a dialog with only a confirm button that opens version.Url in a browser;
        // permission failures from the download paths end up here.
        showAlertDialog(context, getString(R.string.update_err),
                getString(R.string.update_in_browser), getString(R.string.update_now),
                null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonUtil.openBrowser(context, version.Url, getString(R.string.open_browser_update), null);
                    }
                }, null, false);
    }

    /**
     * Creates the checker and its listener on the first call only, then starts a check on every
     * call. The listener shows a loading indicator while checking and decides how to offer any
     * newer version. It reports download progress through the loading message, and installs the
     * file once the download succeeds.
     */
    private void checkUpdate(final Context context, final String updateType, final String updateListPattern) {
        if (updateChecker == null) {
            updateChecker = new UpdateChecker(context, true);
            updateChecker.setUpdateListener(new UpdateChecker.UpdateListener() {
                @Override
                public void onBeforeCheckingInfo() {
                    showDftLoading(R.string.update_checking);
                }

                @Override
                public void onCheckingUpdateInfoFailed(String errMsg) {
                    hideDftLoading(errMsg);
                }

                @Override
                public void onCheckAppUpdateInfoSuccess(boolean hasNewVersion,
                                                        boolean useSilentBreakpointDownload,
                                                        final AppUpdateVersion version,
                                                        final int localVersionCode) {
                    hideDftLoading();
                    // hasNewVersion false ends the flow without a dialog; the loading indicator
                    // has already been hidden above.
                    if (!hasNewVersion) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 已安装新版本
                            if (version.VerCode <= localVersionCode) {
                                updateChecker.deleteDownloadApkFile();
                                return;
                            }

                            // 配置更新升级机型列表
                            boolean canUpdate = true;
                            if (!StringUtil.isNullOrTrimEmpty(version.UpdateList)
                                    && !StringUtil.isNullOrTrimEmpty(updateListPattern)) {
                                // 模式匹配取出可用机型
                                try {
                                    // UpdateList is the regular expression and the dog number is
                                    // the input, and the whole input must match. For example,
                                    // UpdateList "A.*" allows dog number "A123" but not "B1". If
                                    // either value is empty, canUpdate stays true.
                                    canUpdate = Pattern.matches(version.UpdateList, updateListPattern);
                                } catch (Exception e) {
                                    // 服务器正则异常的处理
                                    canUpdate = true;
                                }
                            }
                            if (!canUpdate) {
                                return;
                            }

                            // 云Pos
                            if (301 == Reporter.ClientTypeFWYZLAndroid_Lakala
                                    || 301 == Reporter.ClientTypeFWYZLAndroid_ShangMi
                                    || 301 == Reporter.ClientTypeFWYZLAndroid_Xindalu) {
                                showAlertDialog(context, version.Title, version.Content, getString(R.string.update_in_store),
                                        version.forceUpdate() ? null : getString(R.string.update_later),
                                        null, null, false);
                            } else {
                                // 静默断点续传
                                if (useSilentBreakpointDownload && !version.openBrowser()) {
                                    // 需申请权限
                                    checkPermissionByXX(UpdateChecker.getUpdatePermissions(), context, new Action() {
                                        @Override
                                        public void doAction() {
                                            updateChecker.downloadAppFile();
                                        }
                                    }, new ActionWith<Exception>() {
                                        @Override
                                        public void doAction(Exception data) {
                                            // 权限申请失败时
                                            openBrowserUpdate(context, version);
                                        }
                                    });
                                } else {
                                    // 对话框确认下载
                                    showAlertDialog(context, version.Title, version.Content, getString(R.string.update_now),
                                            version.forceUpdate() ? null : getString(R.string.update_later),
                                            (dialog, which) -> {
                                                // For browser-type versions, the browser is opened
                                                // with an action that requests permissions and then
                                                // downloads. Otherwise the download starts after
                                                // permission, with the browser as a fallback on
                                                // refusal.
                                                if (version.openBrowser()) {
                                                    CommonUtil.openBrowser(context, version.Url,
                                                            getString(R.string.open_browser_update),
                                                            new Action() {
                                                                @Override
                                                                public void doAction() {
                                                                    // 需申请权限
                                                                    checkPermissionByXX(UpdateChecker.getUpdatePermissions(),
                                                                            context, new Action() {
                                                                                @Override
                                                                                public void doAction() {
                                                                                    // 申请权限通过，下载升级文件
                                                                                    updateChecker.downloadAppFile();
                                                                                }
                                                                            });
                                                                }
                                                            }
                                                    );
                                                } else {
                                                    // 需申请权限
                                                    checkPermissionByXX(UpdateChecker.getUpdatePermissions(),
                                                            context, new Action() {
                                                                @Override
                                                                public void doAction() {
                                                                    // 申请权限通过，下载升级文件
                                                                    updateChecker.downloadAppFile();
                                                                }
                                                            }, new ActionWith<Exception>() {
                                                                @Override
                                                                public void doAction(Exception data) {
                                                                    // 权限申请失败时
                                                                    openBrowserUpdate(context, version);
                                                                }
                                                            });
                                                }
                                            }, null, false);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onBeforeDownloadAppFile(boolean useSilentBreakpointDownload, AppUpdateVersion version) {
                    showDftLoading();
                }

                @Override
                public void onDownloadingAppFile(boolean runAnrMainThread, boolean success,
                                                 String text, String errMsg,
                                                 File apkFile, boolean resumeBreakpointOk,
                                                 AppUpdateVersion version) {

                    // When runAnrMainThread is true, the call carries the outcome: success hides
                    // the loading indicator and installs, and failure shows errMsg. Any other call
                    // only updates the progress text.
                    if (runAnrMainThread) {
                        if (success) {
                            hideDftLoading(StringUtil.emptyString());
                            updateChecker.install();
                        } else {
                            hideDftLoading(errMsg);
                        }
                    } else {
                        setLoadingMessage(text);
                    }
                }
            });
        }

        // Starts a check with the given update type; the result arrives through the listener
        // registered above.
        updateChecker.checkSkzlUpdateInfo(this, updateType);
    }

    /**
     * Receives the scanner's result. The scanner is finished first, and its reference is cleared
     * so the event no longer holds the finished activity. A result with business code 4 is parsed
     * into a barcode pay type, and the Wx and Ali types open their payment screens with the
     * current amount, the pay-way label and the scanned text.
     */
    @Subscribe
    public void onEventMainThread(CaptureEvent event) {
        if (event.getScanActivity() != null) {
            event.getScanActivity().finish();
            event.setScanActivity(null);
        }
        if (event.getBizCode() == 4) {
            PayType type = PayUtils.ParseBarcodePayType(event.getText());
            if (type == PayType.Wx) {
                SAMPayWxBarcodeActivity.actionStart(this, getStringVal(), getString(R.string.payway_wx_barcode), event.getText());
                return;
            } else if (type == PayType.Ali) {
                SAMPayAliBarcodeActivity.actionStart(this, getStringVal(), getString(R.string.payway_ali_barcode), event.getText());
                return;
            }
        }
        // Reached for any other business code or any barcode that parses to neither Wx nor Ali.
        showToastInCenter(getString(R.string.payway_scan_barcode_retry));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. After login, IsLogin is saved so later checks pass. After
        // settings, the title is refreshed. Both clear isPassConfigCheck so the next key press
        // runs checkConfig again.
        if (resultCode == RESULT_OK) {
            if (requestCode == RQ_Login) {
                config.IsLogin = true;
                saveAppConfig();
                isPassConfigCheck = false;
            } else if (requestCode == RQ_Setting) {
                isPassConfigCheck = false;
                updateToolbarTitle(R.id.toolbar, config.StoreName);
            }
        }
    }
}
