package com.telvebex.skzl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.skzl.AppTest;
import com.telvebex.skzl.R;
import com.telvebex.stubs.server.StandInServers;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaySuccessFlowActivityTest {
    private static final String DOG = "20240001";

    /** Opens the list; the test clock stands still while idling, so the pull header scrolls in one step. */
    private static PaySuccessFlowActivity open(Intent intent) {
        PaySuccessFlowActivity list = Robolectric.buildActivity(PaySuccessFlowActivity.class, intent).setup().get();
        list.ptrFrameLayout.setDurationToClose(0);
        list.ptrFrameLayout.setDurationToCloseHeader(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return list;
    }

    @Test
    public void drawerOpensListThatLoadsRows() throws Exception {
        StandInServers.start().reset();
        AppTest.cashierConfig().StandaloneDogNo = DOG;
        PayHomeActivity home = AppTest.start(PayHomeActivity.class);
        AppTest.clickNavigation(home.toolbar);
        AppTest.settle(home);
        RecyclerView nav = home.findViewById(R.id.listNavMenu);
        for (int i = 0; i < nav.getChildCount(); i++)
            if (AppTest.texts(nav.getChildAt(i)).contains(home.getString(R.string.success_flow_list))) nav.getChildAt(i).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PaySuccessFlowActivity.class.getName(), next.getComponent().getClassName());
        PaySuccessFlowActivity list = open(next);
        AppTest.waitFor(() -> list.viewFlowList.getChildCount() == 2);
        List<String> row = AppTest.texts(list.viewFlowList.getChildAt(0));
        System.out.println(row + " " + ShadowToast.getTextOfLatestToast());
    }
}
