package com.telvebex.skzl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvebex.skzl.AppTest;
import com.telvebex.skzl.R;
import com.telvebex.skzl.dal.DataPersistenceHelper;
import com.telvebex.skzl.domain.PaySubmitInfo;
import com.telvebex.skzl.model.config.SKZLConfig;
import com.telvebex.skzl.model.db.ConfigDbHelper;
import com.telvebex.skzl.ui.custom.CusSettingItem;
import com.telvebex.skzl.ui.share.ConfirmBoxActivity;
import com.telvebex.skzl.ui.share.LoadingActivity;
import com.telvebex.skzl.ui.share.SKZLApplication;
import com.telvebex.skzl.ui.share.SettingListChooseActivity;
import com.telvebex.skzl.ui.share.SettingTextInputActivity;
import com.telvebex.skzl.ui.custom.CusClearEditText;
import com.telvebex.stubs.server.StandInServers;

import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TableServiceTest {
    private StandInServers server;

    @Before
    public void setUp() {
        server = StandInServers.start();
        server.reset();
    }

    /** The store settings a user leaves: a phone, the stand-in store server, no printer unless asked. */
    private SKZLConfig storeConfig() {
        SKZLConfig config = AppTest.config();
        config.DeviceType = 1;
        config.setIp("127.0.0.1");
        config.setPort("" + server.posPort());
        SKZLApplication.saveAppConfig(true);
        return config;
    }

    /** Waits for the host to start cls and builds that screen from its intent. */
    static <T extends Activity> T next(Activity host, Class<T> cls) throws Exception {
        Intent[] hit = {null};
        AppTest.waitFor(() -> {
            for (Intent i; (i = shadowOf(host).getNextStartedActivity()) != null; )
                if (i.getComponent().getClassName().equals(cls.getName())) hit[0] = i;
            return hit[0] != null;
        });
        T screen = Robolectric.buildActivity(cls, hit[0]).setup().get();
        AppTest.idle();
        return screen;
    }

    /** Runs the screen the host started for a result, lets the user act on it, and hands its answer back. */
    static <T extends Activity> void answer(Activity host, Class<T> cls, Consumer<T> act) throws Exception {
        Intent request = shadowOf(host).peekNextStartedActivityForResult().intent;
        T screen = next(host, cls);
        act.accept(screen);
        AppTest.idle();
        assertTrue(screen.isFinishing());
        shadowOf(host).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppTest.idle();
    }

    static void choose(Activity host, View item, int position) throws Exception {
        item.performClick();
        answer(host, SettingListChooseActivity.class, s -> {
            ListView list = s.findViewById(R.id.listView);
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        });
    }

    static void type(Activity host, View item, String text) throws Exception {
        item.performClick();
        answer(host, SettingTextInputActivity.class, s -> {
            ((CusClearEditText) s.findViewById(R.id.editText)).editor().setText(text);
            s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        });
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void storeSettingsFromLoginScreen() throws Exception {
        LoginActivity login = AppTest.start(LoginActivity.class);
        PaySubmitInfo kept = new PaySubmitInfo();
        kept.setOutFlowNo("T1");
        DataPersistenceHelper.savePaySubmitInfo(login, kept);
        login.findViewById(R.id.btnSetting).performClick();
        SettingInnerActivity s = next(login, SettingInnerActivity.class);

        choose(s, s.findViewById(R.id.settingDeviceType), 1);
        choose(s, s.findViewById(R.id.settingPayType), 1);
        type(s, s.findViewById(R.id.settingIp), "127.0.0.1");
        type(s, s.findViewById(R.id.settingPort), "" + server.posPort());
        CusSettingItem printer = s.findViewById(R.id.settingNetPrintName);
        assertEquals(View.GONE, printer.getVisibility());
        choose(s, s.findViewById(R.id.settingPrintMode), 1);
        assertEquals(View.VISIBLE, printer.getVisibility());
        type(s, printer, "厨房");
        assertEquals(s.getString(R.string.device_type_lakala), ((CusSettingItem) s.findViewById(R.id.settingDeviceType)).getContent());
        assertEquals(s.getString(R.string.pay_type_official), ((CusSettingItem) s.findViewById(R.id.settingPayType)).getContent());
        assertEquals(s.getString(R.string.setting_use_net_printer), ((CusSettingItem) s.findViewById(R.id.settingPrintMode)).getContent());

        s.findViewById(R.id.settingClearPaySubmitInfo).performClick();
        ConfirmBoxActivity confirm = next(s, ConfirmBoxActivity.class);
        confirm.findViewById(R.id.btnRight).performClick();
        AppTest.idle();
        assertEquals(s.getString(R.string.clear_ok), toast());
        assertTrue(DataPersistenceHelper.restorePaySubmitInfo(s).isEmpty());

        s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(s.isFinishing());
        SKZLConfig saved = ConfigDbHelper.getAppConfig(s);
        assertEquals(2, saved.DeviceType);
        assertEquals(2, saved.getPayType());
        assertEquals("127.0.0.1", saved.getIp());
        assertEquals("" + server.posPort(), saved.getPort());
        assertEquals(1, saved.getPrintMode());
        assertEquals("厨房", saved.getNetPrinterName());
    }

    @Test
    public void settingsRequireServerAndPrinter() throws Exception {
        SKZLConfig config = AppTest.config();
        SettingInnerActivity s = AppTest.start(SettingInnerActivity.class);
        View back = ((com.telvebex.skzl.ui.custom.CusTitleBarLayout) s.findViewById(R.id.titleBar)).getNavButton();
        back.performClick();
        assertEquals(s.getString(R.string.setting_ip_hint), toast());
        type(s, s.findViewById(R.id.settingIp), "127.0.0.1");
        back.performClick();
        assertEquals(s.getString(R.string.setting_port_hint), toast());
        type(s, s.findViewById(R.id.settingPort), "8080");
        choose(s, s.findViewById(R.id.settingPrintMode), 1);
        back.performClick();
        assertEquals(s.getString(R.string.setting_net_printer_hint), toast());
        assertFalse(s.isFinishing());
        config.setStandaloneMode(true);
        back.performClick();
        assertEquals(s.getString(R.string.setting_standalone_dogno_hint), toast());
        config.StandaloneDogNo = "8001";
        back.performClick();
        assertTrue(s.isFinishing());
    }
}
