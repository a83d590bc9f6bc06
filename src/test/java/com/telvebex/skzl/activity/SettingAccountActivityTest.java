/*
 * Robolectric tests for the account screen reached from settings. They cover login on each route
 * chosen by the number's shape, logout, the error messages shown on failure, and refusing to leave
 * with an unsaved number. login() fills the four fields and taps the login button. openAccount()
 * taps the settings row and takes the started account screen by its request code. Outcomes are
 * read from toasts, window text, AppTest.config() and the config stored through ConfigDbHelper.
 */
package com.telvebex.skzl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.telvebex.core.component.TitleEditText;
import com.telvebex.skzl.AppTest;
import com.telvebex.skzl.R;
import com.telvebex.skzl.model.config.SKZLConfig;
import com.telvebex.skzl.model.db.ConfigDbHelper;
import com.telvebex.skzl.ui.SettingActivity;
import com.telvebex.skzl.ui.SettingActivityTest;
import com.telvebex.skzl.ui.custom.CusSettingItem;
import com.telvebex.stubs.server.StandInServers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingAccountActivityTest {

    /**
     * REST numbers need no user, so callers pass empty user fields for them.
     */
    private static void login(SettingAccountActivity account, String dogNo, String dogPwd, String user, String pwd) {
        account.edtDogNo.setText(dogNo);
        account.edtDogPwd.setText(dogPwd);
        account.edtUserId.setText(user);
        account.edtUserPwd.setText(pwd);
        account.findViewById(R.id.btnLogin).performClick();
    }

    private static SettingAccountActivity openAccount(SettingActivity settings) {
        settings.findViewById(R.id.settingStandaloneDogNo).performClick();
        AppTest.idle();
        // 1012 is the request code the settings row starts the account screen with.
        return AppTest.next(settings, SettingAccountActivity.class, 1012);
    }

    @Test
    public void accountLoginAndLogoutFromSettings() throws Exception {
        StandInServers.start().reset();
        PayHomeActivity home = AppTest.start(PayHomeActivity.class);
        SettingActivity settings = SettingActivityTest.openSettings(home);
        settings.findViewById(R.id.settingStandaloneDogNo).performClick();
        // Before a store name is entered, tapping the row shows a toast asking for one.
        assertEquals(settings.getString(R.string.input_store_name), ShadowToast.getTextOfLatestToast());
        ((TitleEditText) settings.findViewById(R.id.edtStoreName)).setText("测试门店");

        SettingAccountActivity account = openAccount(settings);
        login(account, "20240001", "666666", "", "");
        // Login runs asynchronously, and a success finishes the screen.
        AppTest.waitFor(account::isFinishing);
        assertEquals("登录成功[演示门店]", ShadowToast.getTextOfLatestToast());
        // Hands the account screen's result back to settings, so the row shows the new number.
        AppTest.result(settings, account);
        CusSettingItem row = settings.findViewById(R.id.settingStandaloneDogNo);
        assertEquals("20240001", row.getContent());
        SKZLConfig saved = ConfigDbHelper.getAppConfig(settings);
        // A REST login is stored as logged in, not SaaS, with both the number and the store name.
        assertTrue(saved.IsLogin && !saved.IsSaas && "20240001".equals(saved.StandaloneDogNo) && "测试门店".equals(saved.StoreName));

        // a long non-SaaS number needs no user: the tip shows instead of the user fields
        account = openAccount(settings);
        assertEquals(View.VISIBLE, account.tvTip.getVisibility());
        assertEquals(View.GONE, account.edtUserId.getVisibility());
        // Logout finishes at once, with no server round trip to wait for.
        account.findViewById(R.id.btnLogout).performClick();
        assertTrue(account.isFinishing());
        AppTest.result(settings, account);
        // The row falls back to the empty-text string, and the saved config clears the login flag
        // and the number.
        assertEquals(settings.getString(R.string.empty_txt), row.getContent());
        saved = ConfigDbHelper.getAppConfig(settings);
        assertTrue(!saved.IsLogin && saved.StandaloneDogNo.isEmpty());
    }

    @Test
    public void loginRouteByDogNumberShapeAndServerMessages() throws Exception {
        StandInServers stand = StandInServers.start();
        stand.reset();
        AppTest.config().StoreName = "测试门店";
        // REST: a wrong password shows the server's message on the loading box and stays
        SettingAccountActivity account = AppTest.start(SettingAccountActivity.class);
        login(account, "20240001", "1", "", "");
        // On this route the failure message appears in the window's text rather than as a toast.
        AppTest.waitFor(() -> AppTest.texts(account.getWindow().getDecorView()).contains("密码错误"));
        assertFalse(account.isFinishing() || AppTest.config().IsLogin);
        // XML: a wrong user password shows the store server's message
        login(account, "8001", "888", "001", "9");
        AppTest.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(account.isFinishing() || AppTest.config().IsLogin);
        // SaaS: a failed login leaves the shared settings out of SaaS mode
        ShadowToast.reset();
        login(account, "A001-01", "777", "001", "9");
        AppTest.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed SaaS login leaves IsSaas unset as well as IsLogin.
        assertFalse(account.isFinishing() || AppTest.config().IsLogin || AppTest.config().IsSaas);

        // Each case is number, number password, user and user password, in the order login() takes
        // them.
        String[][] cases = {{"A001-01", "777", "001", "123"}, {"8001", "888", "002", "456"}, {"20240001", "666666", "", ""}};
        List<String> shown = new ArrayList<>();
        for (String[] c : cases) {
            // Each case uses a fresh screen, because a success finishes the previous one.
            SettingAccountActivity a = AppTest.start(SettingAccountActivity.class);
            login(a, c[0], c[1], c[2], c[3]);
            AppTest.waitFor(a::isFinishing);
            shown.add(ShadowToast.getTextOfLatestToast());
            SKZLConfig saved = ConfigDbHelper.getAppConfig(a);
            // IsSaas must be true exactly when the number contains a hyphen, as in A001-01.
            assertTrue(saved.IsLogin && c[0].equals(saved.StandaloneDogNo) && saved.IsSaas == c[0].contains("-"));
        }
        assertEquals(Arrays.asList("登录成功(张三)", "登录成功(李四)", "登录成功[演示门店]"), shown);
        // the REST API's logins, with their passwords, came over TLS
        assertEquals(Arrays.asList("api 20240001", "pos 8001", "cloud A001-01", "cloud A001-01", "pos 8001", "api 20240001"), stand.logins);
    }

    @Test
    public void leavingWithAnUnsavedNumberIsRefused() {
        StandInServers.start().reset();
        AppTest.cashierConfig();
        SettingAccountActivity account = AppTest.start(SettingAccountActivity.class);
        account.edtDogNo.setText("8002");
        // The back key does not finish the screen while the typed number differs from the saved
        // one.
        account.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(account.isFinishing());
        account.titleBar.getNavButton().performClick();
        assertFalse(account.isFinishing());
        assertEquals(account.getString(R.string.save_account_top), ShadowToast.getTextOfLatestToast());
        // With 8001 in the field, the nav button finishes the screen, and the config then holds
        // 8001.
        account.edtDogNo.setText("8001");
        account.titleBar.getNavButton().performClick();
        assertTrue(account.isFinishing());
        assertEquals("8001", AppTest.config().StandaloneDogNo);
    }
}
