/*
 * Checks the gate PayHome puts in front of its keypad, and the keypad's amount rules. keys() taps
 * buttons by character and returns the amount shown. An empty amount after a digit means the gate
 * blocked the tap, with a toast or by starting the login screen for request code 100.
 */
package com.telvebex.skzl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.telvebex.skzl.AppTest;
import com.telvebex.skzl.R;
import com.telvebex.skzl.model.config.SKZLConfig;
import com.telvebex.skzl.model.db.ConfigDbHelper;
import com.telvebex.skzl.ui.share.SKZLApplication;
import com.telvebex.stubs.server.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayHomeGateTest {
    /**
     * Each character's index in KEYS picks the button at the same index in BUTTONS, e.g. 'Z' at 10
     * taps btnTwoZero and '=' at 14 taps btnConfirm. The two must stay in step, and a character
     * not in KEYS throws.
     */
    private static final String KEYS = "0123456789Z.BC=";
    private static final int[] BUTTONS = {R.id.btnZero, R.id.btnOne, R.id.btnTwo, R.id.btnThree, R.id.btnFour, R.id.btnFive, R.id.btnSix,
            R.id.btnSeven, R.id.btnEight, R.id.btnNine, R.id.btnTwoZero, R.id.btnDot, R.id.btnBack, R.id.btnClear, R.id.btnConfirm};

    /** Taps keys: digits, Z "00", '.' dot, B back, C clear, = confirm; returns the amount shown. */
    private static String keys(PayHomeActivity home, String keys) {
        for (char k : keys.toCharArray()) home.findViewById(BUTTONS[KEYS.indexOf(k)]).performClick();
        AppTest.idle();
        return home.tvResult.getText().toString();
    }

    @Test
    public void gateOpensLoginScreenAndItsLoginOpensTheKeypad() throws Exception {
        StandInServers.start().reset();
        SKZLConfig config = AppTest.cashierConfig();
        config.StandaloneDogNo = "20240001";
        config.IsLogin = false;
        SKZLApplication.saveAppConfig(true);
        PayHomeActivity home = AppTest.start(PayHomeActivity.class);
        // While logged out the digit is dropped and the login screen starts for request code 100,
        // with the saved dog number filled in and locked and the user id field hidden.
        assertEquals("", keys(home, "1"));
        LoginActivity login = AppTest.next(home, LoginActivity.class, 100);
        assertEquals("20240001", login.edtDogNo.getText().toString());
        assertFalse(login.edtDogNo.getEditText().isEnabled());
        assertEquals(View.GONE, login.edtUserId.getVisibility());

        login.edtDogPwd.setText("1");
        login.findViewById(R.id.btnLogin).performClick();
        // A wrong password keeps the login screen open with an error text; 666666 is the password
        // the servers accept here.
        AppTest.waitFor(() -> AppTest.texts(login.getWindow().getDecorView()).contains("密码错误"));
        assertFalse(login.isFinishing());
        login.edtDogPwd.setText("666666");
        login.findViewById(R.id.btnLogin).performClick();
        AppTest.waitFor(login::isFinishing);
        // Handing the login result back makes PayHome accept digits again, and the login flag is
        // saved to the config database.
        AppTest.result(home, login);
        assertTrue(ConfigDbHelper.getAppConfig(home).IsLogin);
        assertEquals("1", keys(home, "1"));
    }

    @Test
    public void gateChecksInOrderEachWithItsToast() {
        StandInServers.start().reset();
        SKZLConfig config = AppTest.config();
        PayHomeActivity home = AppTest.start(PayHomeActivity.class);
        int[] hints = {R.string.input_store_name, R.string.setting_standalone_dogno_hint, R.string.device_type_choose_hint, R.string.setting_pay_type_hint};
        // The checks run in a fixed order with one toast each: store name, dog number, device
        // type, pay channel. Each pass sets only the field just reported, on the shared config
        // object and without saving.
        for (int i = 0; i < hints.length; i++) {
            assertEquals("", keys(home, "1"));
            assertEquals(home.getString(hints[i]), ShadowToast.getTextOfLatestToast());
            if (i == 0) config.StoreName = "测试门店";
            if (i == 1) config.StandaloneDogNo = "8001";
            if (i == 2) config.DeviceType = 1;
            if (i == 3) config.setPayChannel(home.getString(R.string.pay_type_official), home);
        }
        assertEquals("", keys(home, "1"));
        AppTest.next(home, LoginActivity.class, 100);
        config.IsLogin = true;
        assertEquals("1", keys(home, "1"));
    }

    @Test
    public void amountEntryRules() {
        StandInServers.start().reset();
        AppTest.cashierConfig();
        PayHomeActivity home = AppTest.start(PayHomeActivity.class);
        // '.' on an empty amount gives '0.'. After that, at most two decimals are kept, so '555.'
        // gives '0.55'. Back removes one character, and on '0.' it empties the amount. '00' after
        // one decimal adds a single zero. At 20000 a further digit is refused with the amount
        // error, and '.01' keeps only '.0'. Confirm on an empty amount shows the plain hint.
        assertEquals("0.", keys(home, "."));
        assertEquals("0.", keys(home, "CZ"));
        assertEquals("0.", keys(home, "C0"));
        assertEquals("0.55", keys(home, "555."));
        assertEquals("0.5", keys(home, "B"));
        assertEquals("", keys(home, "BB"));
        assertEquals("12.30", keys(home, "12.3Z"));
        assertEquals("20000", keys(home, "C20000"));
        assertEquals("", home.tvTip.getText().toString());
        assertEquals("20000", keys(home, "1"));
        assertEquals(home.getString(R.string.nPayAmountError), home.tvTip.getText().toString());
        assertEquals("20000.0", keys(home, ".01"));
        assertEquals("", keys(home, "C="));
        assertEquals(home.getString(R.string.nHint), home.tvTip.getText().toString());
    }
}
