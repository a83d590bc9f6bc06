/*
 * Each test starts an editor through its static actionStartForResult from a plain host activity.
 * It captures the intent that the host started, opens the editor with that intent, edits a field
 * and leaves. Then it reads the editor's result code and extras.
 */
package com.telvebex.skzl.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.telvebex.skzl.AppTest;
import com.telvebex.skzl.R;
import com.telvebex.skzl.ui.custom.CusClearEditText;
import com.telvebex.skzl.ui.custom.CusClearPasswordEditText;
import com.telvebex.skzl.ui.custom.CusTitleBarLayout;
import com.telvebex.skzl.ui.share.SettingPasswordInputActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The two generic editors the host can start: each returns what was typed. */
@RunWith(RobolectricTestRunner.class)
public class SettingInputScreensTest {

    @Test
    public void twoTextInputReturnsBothEditedValues() {
        // A plain Activity is enough as host, because only the intent it starts is needed.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Arguments: request code 7, a title, two labels, and initial values for the two fields.
        SettingTwoTextInputActivity.actionStartForResult(host, 7, "服务器", "IP", "端口", "10.0.0.1", "80");
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        SettingTwoTextInputActivity screen = AppTest.start(SettingTwoTextInputActivity.class, started);

        ((CusClearEditText) screen.findViewById(R.id.editText2)).editor().setText("8080");
        ((CusTitleBarLayout) screen.findViewById(R.id.cusTitleBarLayout)).getNavButton().performClick();

        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The untouched first field comes back with its initial value; the edited second field
        // comes back as typed.
        assertEquals("10.0.0.1", shadow.getResultIntent().getStringExtra("val"));
        assertEquals("8080", shadow.getResultIntent().getStringExtra("val2"));
    }

    @Test
    public void passwordInputReturnsTypedValueOnBack() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The initial value is empty, so the returned value is exactly what was typed.
        SettingPasswordInputActivity.actionStartForResult(host, 8, "密码", "请输入密码", "");
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        SettingPasswordInputActivity screen = AppTest.start(SettingPasswordInputActivity.class, started);

        ((CusClearPasswordEditText) screen.findViewById(R.id.editText)).editor().setText("666666");
        // Leaving with the back key still returns RESULT_OK and the value, rather than a cancel.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("666666", shadowOf(screen).getResultIntent().getStringExtra("val"));
    }
}
