package com.telvebex.skzl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.telvebex.skzl.model.config.SKZLConfig;
import com.telvebex.skzl.ui.share.SKZLApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowLooper;

/** What the app tests share: the saved settings, starting screens, waiting for the stand-ins. */
public final class AppTest {
    private AppTest() {}

    public static SKZLConfig config() {
        return SKZLApplication.getAppConfig();
    }

    /** A cashier set up as a user leaves it: store, dog number, device, channel, logged in. */
    public static SKZLConfig cashierConfig() {
        // This edits the shared config in place, so later config() calls in the same test see
        // these values.
        SKZLConfig config = config();
        config.StoreName = "测试门店";
        config.StandaloneDogNo = "8001";
        config.DeviceType = 1;
        config.setPayChannel(SKZLApplication.getInstance().getString(R.string.pay_type_official), SKZLApplication.getInstance());
        config.IsLogin = true;
        // Saved as well as set, so the stored settings match the object.
        SKZLApplication.saveAppConfig(true);
        return config;
    }

    public static <T extends Activity> T start(Class<T> clazz) {
        return start(clazz, new Intent());
    }

    public static <T extends Activity> T start(Class<T> clazz, Intent intent) {
        // setup() takes the screen through create, start, resume and visible; the idle after it
        // runs what those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(clazz, intent).setup();
        idle();
        return controller.get();
    }

    /**
     * Runs the due tasks. A task that keeps re-posting itself (the pull-to-refresh header's scroll
     * step) would spin forever on a clock that stands still, so after 1000 tasks the clock moves
     * 5 ms with each further one, for at most 10 s.
     */
    public static void idle() {
        runTasks(1000, 3000);
    }

    /** Runs the main looper until the condition holds (the stand-ins answer on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline. idle() runs before the first check, so a condition already met
        // after the due tasks returns without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // The pause lets other threads post their answers before the next pass.
            Thread.sleep(20);
        }
    }

    /**
     * Runs the due tasks one at a time, moving the clock 5 ms after each: the pull-to-refresh
     * header re-posts its scroll step at once and would spin forever on a clock that stands still.
     */
    public static void stepIdle() {
        runTasks(0, 5000);
    }

    /** Runs at most max due tasks one at a time; from task number still on, the clock moves 5 ms after each. */
    private static void runTasks(int still, int max) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // max ends a step even when a task keeps re-posting itself; isIdle stops it early once
        // nothing is due.
        for (int i = 0; i < max && !looper.isIdle(); i++) {
            looper.runOneTask();
            // Tasks before index still run on the current clock. From there on, each moves it 5 ms
            // so that delayed re-posts come due.
            if (i >= still) ShadowSystemClock.advanceBy(Duration.ofMillis(5));
        }
    }

    /** Like waitFor, but lets the screens' delayed steps (auto refresh, loading box) run. */
    public static void stepWaitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            stepIdle();
            // The 100 ms jump between the two steps lets short delayed posts come due; the second
            // step runs them.
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            stepIdle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Lets animations driven by drawing (the drawer, scrollers) run to their end. */
    public static void settle(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Math.max(1, ...) because Bitmap.createBitmap throws on a zero width or height, which a
        // decor not yet laid out has.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
        // 40 frames of 20 ms, 800 ms in all, each drawn once so animations driven by drawing
        // advance.
        for (int i = 0; i < 40; i++) {
            decor.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Taps a toolbar's navigation button. */
    public static void clickNavigation(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Every ImageButton child gets the click, not only the first one found.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        idle();
    }

    /** The texts (or hints) of the visible text views under a view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view hides its whole subtree, so the walk stops here.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint, so empty fields still show up. A view with
            // neither text nor hint adds nothing.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) out.add(shown.toString());
        }
        if (view instanceof ViewGroup) {
            // Parents come before their children, and children follow index order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Builds the screen the activity started last, checking its class and request code (-1: none). */
    public static <T extends Activity> T next(Activity from, Class<T> clazz, int requestCode) {
        // Takes the start-for-result the shadow recorded; a plain startActivity is not seen here.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        if (started == null || !clazz.getName().equals(started.intent.getComponent().getClassName()) || started.requestCode != requestCode)
            throw new AssertionError("expected " + clazz.getSimpleName() + " for " + requestCode + ", got " + (started == null ? null : started.intent + " for " + started.requestCode));
        // The child is built fresh from the recorded intent, so result() can later match it back
        // to this request.
        return start(clazz, started.intent);
    }

    /** Hands a finished screen's result back to the screen that started it. */
    public static void result(Activity parent, Activity child) {
        // The child's own intent is passed as the request intent; the parent's shadow matches it
        // to the pending request to recover the request code.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }
}
