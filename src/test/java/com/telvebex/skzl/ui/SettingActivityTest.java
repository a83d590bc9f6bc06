/*
 * Drives the settings screen reached from the PayHome drawer under Robolectric. openSettings opens
 * it, and choose sends one row through the list-picking screen and hands the picked value back.
 * The single test picks values, checks the channel order, reopens the channel picker, visits About
 * and leaves with Back. Each choose call starts the picker for a result and returns its answer
 * before the next row is touched, so the calls must run one after another. The stored config is
 * read only after Back has finished the screen and its result has reached PayHome.
 */
package com.telvebex.skzl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.core.utils.CommonUtil;
import com.telvebex.skzl.AppTest;
import com.telvebex.skzl.R;
import com.telvebex.skzl.activity.PayHomeActivity;
import com.telvebex.skzl.model.config.SKZLConfig;
import com.telvebex.skzl.model.db.ConfigDbHelper;
import com.telvebex.skzl.ui.custom.CusSettingItem;
import com.telvebex.skzl.ui.share.SettingListChooseActivity;
import com.telvebex.stubs.server.StandInServers;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** Opens the drawer's settings entry on PayHome. */
    public static SettingActivity openSettings(PayHomeActivity home) {
        // The toolbar's navigation button opens the drawer, and settling lets the menu rows be
        // laid out so the RecyclerView has children to scan.
        AppTest.clickNavigation(home.toolbar);
        AppTest.settle(home);
        RecyclerView nav = home.findViewById(R.id.listNavMenu);
        for (int i = 0; i < nav.getChildCount(); i++)
            if (AppTest.texts(nav.getChildAt(i)).contains(home.getString(R.string.setting))) nav.getChildAt(i).performClick();
        AppTest.idle();
        return AppTest.next(home, SettingActivity.class, 101);
    }

    /** Taps a row, picks the item with this label in the list screen and hands the choice back. */
    private static ListView choose(SettingActivity settings, CusSettingItem row, int requestCode, String label) {
        row.performClick();
        AppTest.idle();
        // The picker is taken from the screens the settings screen started, with the request code
        // the row uses.
        SettingListChooseActivity chooser = AppTest.next(settings, SettingListChooseActivity.class, requestCode);
        ListView list = chooser.findViewById(R.id.listView);
        int i = 0;
        while (!label.equals(list.getItemAtPosition(i))) i++;
        list.performItemClick(list.getChildAt(i), i, i);
        // The picker's result is fed back to the settings screen, which updates the row's shown
        // content.
        AppTest.result(settings, chooser);
        // The list is returned so a caller can read every option the picker offered.
        return list;
    }

    @Test
    public void settingsChosenSavedReturnedAndRestored() throws Exception {
        // Resets the server so state left by other tests cannot change what the screens load.
        StandInServers.start().reset();
        PayHomeActivity home = AppTest.start(PayHomeActivity.class);
        SettingActivity settings = openSettings(home);

        choose(settings, settings.settingDeviceType, 1003, settings.getString(R.string.device_type_lakala));
        ListView channels = choose(settings, settings.settingPayType, 1007, settings.getString(R.string.pay_type_leshua));
        String[] labels = new String[channels.getCount()];
        for (int i = 0; i < labels.length; i++) labels[i] = (String) channels.getItemAtPosition(i);
        // The channels must appear in exactly this order, with the picked channel at index 5; a
        // channel added or moved breaks this index-by-index check.
        int[] ids = {R.string.pay_type_lakala, R.string.pay_type_official, R.string.pay_type_dlb, R.string.pay_type_lcsb, R.string.pay_type_csrc_bank,
                R.string.pay_type_leshua, R.string.pay_type_suixingfu, R.string.pay_type_yse, R.string.pay_type_yufeng};
        for (int i = 0; i < ids.length; i++) assertEquals(settings.getString(ids[i]), labels[i]);
        choose(settings, settings.settingIsShowQrcode, 1009, settings.getString(R.string.yes));
        choose(settings, settings.settingIsPrintAfterPaySuccess, 1011, settings.getString(R.string.yes));
        settings.edtStoreName.setText("新店名");
        // The rows show the picked labels on screen before anything has been saved.
        assertEquals(Arrays.asList(settings.getString(R.string.device_type_lakala), settings.getString(R.string.pay_type_leshua),
                        settings.getString(R.string.yes), settings.getString(R.string.yes)),
                Arrays.asList(settings.settingDeviceType.getContent(), settings.settingPayType.getContent(),
                        settings.settingIsShowQrcode.getContent(), settings.settingIsPrintAfterPaySuccess.getContent()));

        // the channel list opens on the saved channel, found by its name
        settings.settingPayType.performClick();
        AppTest.idle();
        ListView reopened = AppTest.next(settings, SettingListChooseActivity.class, 1007).findViewById(R.id.listView);
        // The checked position is mapped back to its label so the assertion compares names, not
        // indexes.
        assertEquals(settings.getString(R.string.pay_type_leshua), reopened.getItemAtPosition(reopened.getCheckedItemPosition()));

        settings.settingAbout.performClick();
        AppTest.idle();
        Activity about = AppTest.next(settings, AboutActivity.class, -1);
        // About must show its title, the app name and the version name that CommonUtil reads for
        // the running package.
        assertTrue(AppTest.texts(about.getWindow().getDecorView()).containsAll(Arrays.asList(
                about.getString(R.string.about), about.getString(R.string.app_name), CommonUtil.getVersionName(about))));

        // Back, sent as a key event, saves the settings and finishes the screen; its result then
        // reaches PayHome, whose toolbar title takes the new store name.
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(settings.isFinishing());
        AppTest.result(home, settings);
        assertEquals("新店名", home.toolbar.getTitle().toString());

        SKZLConfig saved = ConfigDbHelper.getAppConfig(home);
        assertEquals("新店名", saved.StoreName);
        // The picked device-type label is stored as the number 2, and the picked channel as the
        // one leshuaPayChannel reports.
        assertEquals(2, saved.DeviceType);
        assertTrue(saved.leshuaPayChannel() && !saved.unSelectedPayType() && saved.IsShowQrcode && saved.IsPrintAfterPaySuccess);
    }
}
