/*
 * Tests the update checks on the pay home, home, SAM home and me screens, fed by the servers'
 * updates and xmlUpdates maps. setUp registers activities for APK views and http views, so install
 * and browser intents resolve, and it clears FileProvider's static root cache. entry() writes a
 * list-format record with a version code, a pattern, a force flag and a browser flag. xml() writes
 * a record with a version name, a build, a name, notes and an identity. Helpers wait on OkHttp
 * dispatchers and the updater's busy flag, so the assertions run only after each reply has been
 * handled.
 */
package com.telvebex.skzl.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.telvebex.core.net.OKHttpHelper;
import com.telvebex.core.net.Updater;
import com.telvebex.core.update.UpdateChecker;
import com.telvebex.skzl.AppTest;
import com.telvebex.skzl.R;
import com.telvebex.skzl.domain.LoginUserInfo;
import com.telvebex.skzl.domain.SKZLUpdater;
import com.telvebex.skzl.ui.HomeActivity;
import com.telvebex.skzl.ui.MeActivity;
import com.telvebex.skzl.ui.SAMHomeActivity;
import com.telvebex.skzl.ui.share.ConfirmBoxActivity;
import com.telvebex.skzl.ui.share.LoadingActivity;
import com.telvebex.skzl.ui.share.SKZLApplication;
import com.telvebex.stubs.server.StandInServers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    private StandInServers servers;
    private Application app;

    @Before
    public void setUp() {
        servers = StandInServers.start();
        servers.reset();
        app = RuntimeEnvironment.getApplication();
        AppTest.cashierConfig();
        // Must run before anything builds a content URI in this test, or stale roots from an
        // earlier test would be used.
        clearFileProviderRoots();
        handle(new ComponentName("android.installer", "android.installer.Install"), filter(Intent.ACTION_VIEW, null, APK_TYPE));
        handle(new ComponentName("android.browser", "android.browser.Browser"), filter(Intent.ACTION_VIEW, "http", null));
    }

    @Test
    public void payHomeResumesSilentDownloadAndInstalls() throws Exception {
        // With the permissions already granted, the download starts without a prompt.
        shadowOf(app).grantPermissions(UpdateChecker.getUpdatePermissions());
        byte[] apk = StandInServers.apk("skzl-common");
        File file = listApk();
        // Writes only the first 1000 bytes, leaving a partial file. The download completes it, as
        // the byte comparison below shows.
        try (FileOutputStream out = new FileOutputStream(file)) { out.write(apk, 0, 1000); }
        // Version 9999, no pattern, no force, browser flag off.
        entry("9999", "", "0", "0");

        PayHomeActivity home = AppTest.start(PayHomeActivity.class);
        Intent install = waitForStarted(Intent.ACTION_VIEW);
        assertEquals(APK_TYPE, install.getType());
        assertEquals("content://com.telvebex.skzl.fileprovider/download/skzl-common.apk", install.getData().toString());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // Idles two seconds of main-looper time, so the loading state can clear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(home.isLoading());
    }

    @Test
    public void payHomeBrowserEntryOpensBrowser() throws Exception {
        // Browser flag 1: confirming the dialog opens a browser chooser instead of downloading.
        entry("9999", "", "0", "1");
        AppTest.start(PayHomeActivity.class);
        AlertDialog dialog = waitForDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent chooser = waitForStarted(Intent.ACTION_CHOOSER);
        // The chooser wraps the real view intent as EXTRA_INTENT.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://updates.example/update/skzl-common.apk", view.getDataString());
    }

    @Test
    public void payHomeVersionAndPatternRules() throws Exception {
        File old = listApk();
        old.createNewFile();
        // Version 37 gives no dialog, and the existing apk is removed.
        entry("37", "", "0", "1");
        check(false);
        assertFalse("same version deletes the old apk", old.exists());

        // With this pattern, version 9999 shows no dialog, while the next pattern does show one.
        entry("9999", "9\\d+", "0", "1");
        check(false);
        entry("9999", "80\\d+", "0", "1");
        assertNotNull(check(true).getButton(DialogInterface.BUTTON_NEGATIVE));
        // "[" is not a valid regex, yet a dialog still shows. The force flag 1 hides its negative
        // button.
        entry("9999", "[", "1", "1");
        assertEquals(View.GONE, check(true).getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // None of these checks started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void homeShowsProfileBadge() throws Exception {
        xml("9999", "");
        HomeActivity home = AppTest.start(HomeActivity.class);
        View badge = home.findViewById(R.id.tbm_badge2);
        // A newer build makes the profile badge visible.
        AppTest.waitFor(() -> badge.getVisibility() == View.VISIBLE);
    }

    @Test
    public void samHomeOffersTheNewVersion() throws Exception {
        xml("9999", "");
        AppTest.start(SAMHomeActivity.class);
        Intent confirm = waitForStarted(ConfirmBoxActivity.class.getName());
        // The SAM home offers the update through a confirm box with request code 13, and the
        // message names the version.
        assertEquals(13, confirm.getIntExtra("reqCode", 0));
        assertTrue(confirm.getStringExtra("message").contains("9.9.9"));
    }

    @Test
    public void meChecksDownloadsAndInstalls() throws Exception {
        xml("9999", "");
        MeActivity me = startMe();
        Intent confirm = waitForStarted(ConfirmBoxActivity.class.getName());
        ConfirmBoxActivity box = AppTest.start(ConfirmBoxActivity.class, confirm);
        // The right button accepts, which asks for the storage permission.
        box.findViewById(R.id.btnRight).performClick();
        AppTest.idle();
        String[] storage = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        assertArrayEquals(storage, shadowOf(me).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(storage);
        // Request code 10 delivers the grant, which lets the download begin under a loading
        // screen.
        me.onRequestPermissionsResult(10, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        waitForStarted(LoadingActivity.class.getName());
        Intent install = waitForStarted(Intent.ACTION_VIEW);
        assertEquals(APK_TYPE, install.getType());
        assertEquals("com.telvebex.skzl.fileprovider/temp/收款助手.apk", install.getData().getAuthority() + install.getData().getPath());
        File saved = new File(Environment.getExternalStorageDirectory(), "temp/收款助手.apk");
        // The saved file holds exactly the apk the servers return for skzl.
        assertArrayEquals(StandInServers.apk("skzl"), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void xmlBuildAndIdentityRules() throws Exception {
        // Sets the device id that the record's identity field is compared with.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "860001");
        xml("37", "");
        MeActivity me = startMe();
        assertNull(shadowOf(me).getNextStartedActivity());
        // Build 37 gives a toast and no confirm box.
        assertEquals(me.getString(R.string.no_new_version), ShadowToast.getTextOfLatestToast());
        for (String identity : Arrays.asList("860001", "860002")) {
            xml("9999", identity);
            ShadowToast.reset();
            ((ListView) me.findViewById(R.id.listMe)).performItemClick(null, 1, 1);
            waitForCheck();
            Intent confirm = shadowOf(me).getNextStartedActivity();
            // Only the record whose identity equals the device id leads to a confirm box.
            assertEquals(identity, identity.equals("860001"), confirm != null);
        }
    }

    private MeActivity startMe() throws Exception {
        LoginUserInfo user = new LoginUserInfo();
        user.setUserName("张三");
        // A logged-in user is set before the me screen starts.
        SKZLApplication.getInstance().setLoginUser(user);
        MeActivity me = AppTest.start(MeActivity.class);
        ((ListView) me.findViewById(R.id.listMe)).performItemClick(null, 1, 1);
        waitForCheck();
        return me;
    }

    private void waitForCheck() throws Exception {
        // Private static flag on SKZLUpdater, read through reflection.
        Field busy = SKZLUpdater.class.getDeclaredField("isCheckingNewVersion");
        busy.setAccessible(true);
        // Dispatcher of the static OkHttp helper that Updater sends its check through.
        Dispatcher calls = calls(ReflectionHelpers.getStaticField(Updater.class, "okHttpHelper"));
        // the flag drops before the reply is read; the call counts as running until its callback returns
        AppTest.waitFor(() -> !busy.getBoolean(null) && calls.runningCallsCount() == 0);
        // Runs the UI work the callback posted, such as toasts and started screens.
        AppTest.idle();
    }

    /** The helper's OkHttp dispatcher: a call runs until its callback has posted all it posts. */
    private static Dispatcher calls(OKHttpHelper helper) {
        // clientDefault is the helper's OkHttpClient; its dispatcher counts calls that are still
        // running.
        return ReflectionHelpers.<OkHttpClient>getField(helper, "clientDefault").dispatcher();
    }

    /** Starts PayHome on the current list and returns its update dialog (or asserts none came). */
    private AlertDialog check(boolean dialog) throws Exception {
        // Clearing the dialog record means getLatestDialog reflects only this start.
        ShadowDialog.reset();
        PayHomeActivity home = AppTest.start(PayHomeActivity.class);
        // Reaches the pay home's own checker and its helper, so the wait covers that check's
        // calls.
        Dispatcher calls = calls(ReflectionHelpers.getField(ReflectionHelpers.getField(home, "updateChecker"), "httpHelper"));
        AppTest.waitFor(() -> !home.isLoading() && calls.runningCallsCount() == 0);
        AppTest.idle();
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(dialog, shown != null);
        return shown;
    }

    private AlertDialog waitForDialog() throws Exception {
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for a started screen with this action or class, passing over others. */
    private Intent waitForStarted(String actionOrClass) throws Exception {
        // A one-slot array lets the lambda store the matching intent.
        Intent[] next = new Intent[1];
        AppTest.waitFor(() -> {
            // Drains the started queue and discards intents that do not match. If none match, the
            // wait polls again.
            while ((next[0] = shadowOf(app).getNextStartedActivity()) != null)
                if (actionOrClass.equals(next[0].getAction())
                        || next[0].getComponent() != null && actionOrClass.equals(next[0].getComponent().getClassName())) return true;
            return false;
        });
        return next[0];
    }

    /** FileProvider keeps its roots per authority in a static map; each test has new storage dirs. */
    private static void clearFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing field or denied access ends the test with an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    private File listApk() {
        // The path that the pay home's download is expected to use, so a test can seed or check
        // it.
        return new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "skzl-common.apk");
    }

    private void entry(String verCode, String pattern, String force, String browser) {
        // Field order: tag, app, version code, title, notes, pattern, force flag, browser flag,
        // end marker.
        servers.updates.put("skzl-common", new String[]{"update", "skzl-common", verCode, "新版本", "修复问题", pattern, force, browser, "end"});
    }

    private void xml(String build, String identity) {
        // Field order: tag, app, version name, build, app name, notes, identity, end marker.
        servers.xmlUpdates.put("skzl", new String[]{"xmlupdate", "skzl", "9.9.9", build, "收款助手", "修复问题", identity, "end"});
    }

    private void handle(ComponentName component, IntentFilter filter) {
        // Adds the activity only if missing, then gives it the filter, so that implicit intents
        // resolve to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private static IntentFilter filter(String action, String scheme, String type) {
        IntentFilter f = new IntentFilter(action);
        // Implicit startActivity calls carry CATEGORY_DEFAULT, so a filter without it would not
        // match.
        f.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) f.addDataScheme(scheme);
        // addDataType throws a checked exception for a malformed type; it is rethrown unchecked.
        try { if (type != null) f.addDataType(type); } catch (IntentFilter.MalformedMimeTypeException e) { throw new IllegalStateException(e); }
        return f;
    }
}
