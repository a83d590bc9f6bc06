/*
 * Checks the launcher screen: PayHome resolves from the manifest, shows the saved store name as
 * its title and the amount limit in the tip hint, and its drawer lists the header and the menu
 * items.
 */
package com.telvebex.skzl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.skzl.AppTest;
import com.telvebex.skzl.BuildConfig;
import com.telvebex.skzl.R;
import com.telvebex.skzl.ui.share.SKZLApplication;
import com.telvebex.stubs.server.StandInServers;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayHomeActivityTest {

    @Test
    public void launcherShowsStoreKeypadLimitAndDrawer() throws Exception {
        StandInServers.start();
        // Only the store name is set and saved, and PayHome reads it as it starts.
        AppTest.config().StoreName = "测试门店";
        SKZLApplication.saveAppConfig(true);
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(PayHomeActivity.class.getName(), launch.getComponent().getClassName());

        PayHomeActivity home = Robolectric.buildActivity(PayHomeActivity.class, launch).setup().get();
        AppTest.idle();

        assertEquals("测试门店", home.toolbar.getTitle().toString());
        // The hint ends with the limit written with two decimals, the same 20000 that the keypad
        // stops at in PayHomeGateTest.
        assertTrue(home.<android.widget.TextView>findViewById(R.id.tvTip).getHint().toString().endsWith(":20000.00"));
        AppTest.clickNavigation(home.toolbar);
        AppTest.settle(home);
        RecyclerView nav = home.findViewById(R.id.listNavMenu);
        List<String> menu = AppTest.texts(nav);
        // The drawer's first two texts are its header: the app name, then the version name.
        assertEquals(Arrays.asList(home.getString(R.string.app_name), BuildConfig.VERSION_NAME), menu.subList(0, 2));
        String[] names = {home.getString(R.string.setting), home.getString(R.string.success_flow_list),
                home.getString(R.string.print_test), home.getString(R.string.sound_test)};
        // Sound test must be the last menu item; the others only need to be present.
        assertEquals(names[3], menu.get(menu.size() - 1));
        for (String name : names) assertTrue(menu + " lacks " + name, menu.contains(name));
    }
}
