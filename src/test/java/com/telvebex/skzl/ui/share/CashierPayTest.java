/*
 * Robolectric tests that drive the cashier from keypad entry to a finished payment: typing an
 * amount, granting the camera, feeding the scanner a drawn barcode frame, letting the pay screen
 * register a trade with the local servers, then polling until paid. They also check the uploaded
 * flow records, the sound, printing and navigation. The helpers work through the shadow's queue of
 * started intents: next consumes it, open builds the matching activity, and started or waitOn poll
 * through AppTest.waitFor. Trades are looked up under the key "8001|" plus the screen's
 * outTradeNo.
 */
package com.telvebex.skzl.ui.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.telvebex.core.enums.Payway;
import com.telvebex.core.enums.SkzlPayFlowStatus;
import com.telvebex.skzl.AppTest;
import com.telvebex.skzl.R;
import com.telvebex.skzl.activity.PayHomeActivity;
import com.telvebex.skzl.model.config.SKZLConfig;
import com.telvebex.skzl.ui.SAMHomeActivity;
import com.telvebex.skzl.ui.SAMPayWayListActivity;
import com.telvebex.skzl.ui.SAMQrcodePayWayListActivity;
import com.telvebex.skzl.ui.lakala.SAMPayLakalaActivity;
import com.telvebex.stubs.device.LakalaPayApp;
import com.telvebex.stubs.server.StandInServers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import telvebex.model.pay.PayType;
import telvebex.model.pay.PayUtils;

@RunWith(RobolectricTestRunner.class)
public class CashierPayTest {
    /**
     * WX is one of the barcodePrefixRules cases that parse as PayType.Wx; ALI is passed to the Ali
     * barcode screen in paywayFollowsChannelAndWallet.
     */
    private static final String WX = "134567890123456789", ALI = "287654321098765432";
    /**
     * A fresh instance is taken and reset in setUp, so trades, flows and dog entries from one test
     * do not reach the next.
     */
    private StandInServers servers;

    @Before
    public void setUp() {
        // skipped is static, so it is emptied here; otherwise failure messages would also list
        // intents from earlier tests.
        skipped.clear();
        servers = StandInServers.start();
        servers.reset();
        LakalaPayApp.reset();
    }

    /**
     * Each character picks a keypad button: '.' maps to btnDot and a digit indexes the array by c
     * - '0', so "12.5" clicks btnOne, btnTwo, btnDot, btnFive; any other character throws
     * ArrayIndexOutOfBoundsException. An empty string only presses confirm, which re-submits
     * whatever the keypad still holds, as the standalone test does to reuse "30".
     */
    private static void type(Activity keypad, String amount) {
        for (char c : amount.toCharArray())
            keypad.findViewById(c == '.' ? R.id.btnDot : new int[]{R.id.btnZero, R.id.btnOne, R.id.btnTwo, R.id.btnThree, R.id.btnFour,
                    R.id.btnFive, R.id.btnSix, R.id.btnSeven, R.id.btnEight, R.id.btnNine}[c - '0']).performClick();
        keypad.findViewById(R.id.btnConfirm).performClick();
        AppTest.idle();
    }

    /** The next screen the activity started of this class (others it started on the way are skipped). */
    private static final List<String> skipped = new ArrayList<>();

    private static Intent next(Activity from, Class<?> cls) {
        // Every intent polled from the queue is consumed, and each one that is not of class cls is
        // appended, with its extras, to skipped. Returns the first match, or null once the queue
        // is empty, which tests use to assert that a screen was not opened; intents passed over
        // cannot be found by a later call.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; skipped.add(i + " " + i.getExtras()))
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        return null;
    }

    /** Waits for the activity to start a screen of this class (the stand-ins answer first). */
    private static Intent started(Activity from, Class<?> cls) throws Exception {
        // A one-element array lets the lambda hand its result out, because a captured local must
        // be effectively final.
        Intent[] got = new Intent[1];
        waitOn(from, () -> (got[0] = next(from, cls)) != null);
        return got[0];
    }

    /**
     * The found intent is passed to buildActivity so the new screen sees its extras, and setup()
     * drives it through create, start and resume before the looper is idled.
     */
    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent i = next(from, cls);
        assertNotNull(cls.getSimpleName() + " not started; skipped " + skipped, i);
        T a = Robolectric.buildActivity(cls, i).setup().get();
        AppTest.idle();
        return a;
    }

    /** PayHome confirm with the amount asks for the camera; once the user allows it the scanner opens. */
    private static CaptureActivity confirmAndScanner(PayHomeActivity home, String amount) {
        type(home, amount);
        // Confirming with an amount must request CAMERA first. The test grants it on the shadow
        // application and then calls onRequestPermissionsResult itself, with the same request
        // code, to deliver the grant.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        AppTest.idle();
        CaptureActivity capture = open(home, CaptureActivity.class);
        // The scanner must be opened with a bizCode extra of 4.
        assertEquals(4, capture.getIntent().getIntExtra("bizCode", 0));
        return capture;
    }

    /** The camera sees a code: a CODE_128 image of it as an NV21 preview frame. */
    private static void scan(CaptureActivity capture, String code) throws Exception {
        // The preview size is read from the scanner's private camera field, so the drawn frame
        // matches the buffer size it expects.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code fills the full width and half the height; for a 640x480 preview the matrix is
        // 640x240.
        BitMatrix m = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, size.width, size.height / 2);
        // An NV21 frame holds width*height luma bytes followed by half as many interleaved chroma
        // bytes; for 640x480 that is 307200 + 153600 = 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Luma of 255 makes the whole image white before bars are drawn.
        Arrays.fill(frame, (byte) 255);
        // Chroma of 128 is neutral, so the frame carries no colour.
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++)
                if (m.get(x, y)) frame[(y + size.height / 4) * size.width + x] = 0;
        // Hands the frame to the preview callback as if the camera had produced it, and the looper
        // is then idled so the decode result is handled.
        shadowOf(camera).invokePreviewCallback(frame);
        AppTest.idle();
    }

    /** Lets the 4 s polls run until the pay screen shows its back button (paid). */
    private static void pollUntilPaid(SAMPayBaseActivity pay, View finish) throws Exception {
        // At most five rounds, stopping early once the back button shows. Each round advances the
        // main looper 4 s so the next poll fires, then waits until isQuerying is false, so the
        // query's reply has been applied before visibility is checked again.
        for (int i = 0; i < 5 && finish.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            AppTest.waitFor(() -> !(Boolean) ReflectionHelpers.getField(pay, "isQuerying"));
        }
        // On failure the message names the next started screen, without consuming it, and lists
        // the texts on screen.
        assertEquals("paid: " + shadowOf(pay).peekNextStartedActivity() + " " + AppTest.texts(pay.getWindow().getDecorView()), View.VISIBLE, finish.getVisibility());
    }

    /** Waits on a pay screen; a time-out names the box the screen opened instead. */
    private static void waitOn(Activity a, java.util.concurrent.Callable<Boolean> c) throws Exception {
        try {
            AppTest.waitFor(c);
        } catch (AssertionError e) {
            // peek leaves the intent queued, so the message names the screen that opened instead,
            // together with its extras and the visible texts.
            Intent i = shadowOf(a).peekNextStartedActivity();
            throw new AssertionError("timed out; started " + i + (i == null ? "" : " " + i.getExtras()) + " " + AppTest.texts(a.getWindow().getDecorView()));
        }
    }

    /**
     * Waits until the servers have recorded a flow with this out trade number, then returns the
     * first one that matches.
     */
    private StandInServers.Flow flow(String out) throws Exception {
        AppTest.waitFor(() -> flows().stream().anyMatch(f -> f.OutTradeNo.equals(out)));
        return flows().stream().filter(f -> f.OutTradeNo.equals(out)).findFirst().get();
    }

    private static String shownUri(SimpleDraweeView v) {
        // The URI is taken from the controller's toString, up to the next comma, brace or
        // whitespace; the assertion message shows the whole string when no uri= part is present.
        Matcher m = Pattern.compile("uri=([^,}\\s]+)").matcher(String.valueOf(v.getController()));
        assertTrue(String.valueOf(v.getController()), m.find());
        return m.group(1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void barcodePayUploadsPlaysPrintsAndReturnsToKeypad() throws Exception {
        // Print-after-pay is on, so a BluetoothDeviceSearchActivity carrying the bill is expected
        // once the payment succeeds.
        AppTest.cashierConfig().IsPrintAfterPaySuccess = true;
        PayHomeActivity home = AppTest.start(PayHomeActivity.class);
        CaptureActivity capture = confirmAndScanner(home, "12.5");
        scan(capture, WX);
        // A successful decode must finish the scanner before the pay screen starts.
        assertTrue(capture.isFinishing());
        SAMPayWxBarcodeActivity pay = open(home, SAMPayWxBarcodeActivity.class);
        assertEquals(WX, pay.bizText);
        // payHost is set only after the trade has been placed with the server, so the trade lookup
        // below waits for it.
        waitOn(pay, () -> pay.payHost != null);
        StandInServers.Trade t = servers.trades.get("8001|" + pay.outTradeNo);
        assertEquals("WxNativePay", t.gateway);
        assertEquals(12.5, t.amount, 0.001);
        pollUntilPaid(pay, pay.btnPayFinish);
        // After payment the image shows a resource URI ending in that id, and its drawn centre
        // pixel is checked as well.
        assertTrue(shownUri(pay.imgQrcode).endsWith("/2131165382"));
        Bitmap paid = drawn(pay.imgQrcode);
        assertEquals(0xFF07C160, paid.getPixel(paid.getWidth() / 2, paid.getHeight() / 2)); // wx_payok's green
        SoundPool pool = ReflectionHelpers.getField(pay, "soundPool");
        // Playback is checked only after the pool is told the sound finished loading; the first
        // playback must have a loop value of 2.
        shadowOf(pool).notifyResourceLoaded(R.raw.payok, true);
        assertEquals(2, shadowOf(pool).getResourcePlaybacks(R.raw.payok).get(0).loop);
        StandInServers.Flow f = flow(pay.outTradeNo);
        assertEquals(12.5, f.TotalFee, 0.001);
        assertEquals(pay.payHost, f.Domain);
        assertEquals(SkzlPayFlowStatus.WxSuccess.getValue(), f.Status);
        // started waits, because the print screen is launched after the flow upload.
        Intent print = started(pay, BluetoothDeviceSearchActivity.class);
        assertTrue(print.getStringExtra("printBillInfo").contains(pay.outTradeNo));
        pay.btnPayFinish.performClick();
        Intent back = next(pay, PayHomeActivity.class);
        // The finish button returns to PayHomeActivity with CLEAR_TOP, so the keypad comes back on
        // top instead of a new copy.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void declinedWaitingBackAndFailedUpload() throws Exception {
        AppTest.cashierConfig().IsPrintAfterPaySuccess = false;
        PayHomeActivity home = AppTest.start(PayHomeActivity.class);
        // actionStart opens the pay screen directly with an amount, a wallet name and a code,
        // skipping the keypad and scanner; the server answers this code with a decline, shown in a
        // MessageBoxActivity.
        SAMPayWxBarcodeActivity.actionStart(home, "8", "微信", "134000000000000001");
        SAMPayWxBarcodeActivity declined = open(home, SAMPayWxBarcodeActivity.class);
        assertEquals("付款码已过期,请刷新", started(declined, MessageBoxActivity.class).getStringExtra("message"));
        // Going back while the payment is pending must ask first; pressing btnRight in that box
        // finishes the pay screen.
        declined.titleBar.getNavButton().performClick();
        ConfirmBoxActivity confirm = open(declined, ConfirmBoxActivity.class);
        assertEquals(declined.getString(R.string.pay_inprocessing), confirm.getIntent().getStringExtra("message"));
        confirm.findViewById(R.id.btnRight).performClick();
        AppTest.idle();
        assertTrue(declined.isFinishing());

        servers.dogs.remove("8001"); // the API no longer knows the dog: the upload fails
        SAMPayWxBarcodeActivity.actionStart(home, "9.9", "微信", "134000000000000002");
        SAMPayWxBarcodeActivity waiting = open(home, SAMPayWxBarcodeActivity.class);
        waitOn(waiting, () -> waiting.payHost != null);
        assertEquals("PAYING", servers.trades.get("8001|" + waiting.outTradeNo).state);
        pollUntilPaid(waiting, waiting.btnPayFinish);
        // The failed upload shows a ConfirmBoxActivity with reqCode 18 whose message quotes the
        // server's error about dog 8001.
        ConfirmBoxActivity failed = Robolectric.buildActivity(ConfirmBoxActivity.class, started(waiting, ConfirmBoxActivity.class)).setup().get();
        assertEquals(18, failed.getIntent().getIntExtra("reqCode", 0));
        assertTrue(failed.getIntent().getStringExtra("message").contains("锁号[8001]不存在"));
        assertEquals(2, servers.flows.size());
        // The dog entry is restored before btnRight is pressed, so the retried upload succeeds and
        // flow() can find the 9.9 record.
        servers.dogs.put("8001", new String[]{"888", "演示门店"});
        failed.findViewById(R.id.btnRight).performClick();
        assertEquals(9.9, flow(waiting.outTradeNo).TotalFee, 0.001);
    }

    /** What the view draws, once its picture has come in and faded in. */
    private static Bitmap drawn(SimpleDraweeView v) throws Exception {
        // Waits until the hierarchy holds an image, then draws into a bitmap of the view's own
        // size.
        AppTest.waitFor(() -> v.getHierarchy().hasImage());
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b)); // the picture starts to fade in at its first draw
        // The clock is advanced by the fade duration and the view is drawn again, so the bitmap
        // shows the picture fully opaque.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(v.getHierarchy().getFadeDuration()));
        v.draw(new Canvas(b));
        return b;
    }

    /** The link in the QR code that the view draws. */
    private static String shownQr(SimpleDraweeView v) throws Exception {
        Bitmap b = drawn(v);
        // getPixels yields ARGB ints in row-major order, which is the layout RGBLuminanceSource
        // reads.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer( // the view shows the code alone
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))), Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrPayShowsCodeRefreshesAndIsPaidByTheWallet() throws Exception {
        // With IsShowQrcode on, confirming opens the QR pay-way list instead of asking for the
        // camera.
        AppTest.cashierConfig().IsShowQrcode = true;
        PayHomeActivity home = AppTest.start(PayHomeActivity.class);
        type(home, "20");
        SAMQrcodePayWayListActivity list = open(home, SAMQrcodePayWayListActivity.class);
        ((ListView) list.findViewById(R.id.listPayway)).performItemClick(null, 1, 1);
        SAMPayWxQrcodeActivity qr = open(list, SAMPayWxQrcodeActivity.class);
        // The screen counts as ready once refresh is enabled and an image controller is set.
        waitOn(qr, () -> qr.btnRefresh.isEnabled() && qr.imgQrcode.getController() != null);
        String first = qr.outTradeNo, firstLink = shownQr(qr.imgQrcode);
        assertEquals("WxNativePay", servers.trades.get("8001|" + first).gateway);
        // Refresh must create a new trade, so the wait below checks for a new outTradeNo and the
        // shown link must change.
        qr.btnRefresh.performClick();
        AppTest.waitFor(() -> qr.btnRefresh.isEnabled() && !first.equals(qr.outTradeNo));
        String wallet = shownQr(qr.imgQrcode);
        assertNotEquals(firstLink, wallet);
        // Opening the shown link plays the wallet: the response body is read and compared, after
        // which polling should see the trade paid.
        try (InputStream in = new URL(wallet).openStream()) {
            assertEquals("支付成功", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        pollUntilPaid(qr, qr.btnPayFinish);
        // Once paid, refresh is hidden; the first trade, which was replaced by refresh, stays
        // PAYING.
        assertEquals(View.GONE, qr.btnRefresh.getVisibility());
        assertEquals(SkzlPayFlowStatus.WxSuccess.getValue(), flow(qr.outTradeNo).Status);
        assertEquals("PAYING", servers.trades.get("8001|" + first).state);
    }

    @Test
    public void standaloneKeypadPaysByQrOrThroughTheLakalaApp() throws Exception {
        AppTest.cashierConfig();
        SAMHomeActivity sam = AppTest.start(SAMHomeActivity.class);
        type(sam, "30");
        SAMPayWayListActivity ways = open(sam, SAMPayWayListActivity.class);
        ListView rows = ways.findViewById(R.id.listPayway);
        // By default the standalone list has four rows, and row 0 opens SAMPayAliQrcodeActivity
        // with the typed amount.
        assertEquals(4, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        assertEquals("30", next(ways, SAMPayAliQrcodeActivity.class).getStringExtra("totalPayAmount"));

        SKZLConfig config = AppTest.config();
        // DeviceType 2, once saved, cuts the list to two rows, both opening SAMPayLakalaActivity.
        config.DeviceType = 2;
        SKZLApplication.saveAppConfig(true);
        type(sam, "");
        ways = open(sam, SAMPayWayListActivity.class);
        rows = ways.findViewById(R.id.listPayway);
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        SAMPayLakalaActivity card = open(ways, SAMPayLakalaActivity.class);
        // reply answers the screen's pending request; the payment app must record the amount "30",
        // and the screen then shows a resource URI ending in that id.
        assertTrue(LakalaPayApp.reply(card));
        AppTest.idle();
        assertEquals("30", LakalaPayApp.PAID.values().iterator().next());
        assertTrue(shownUri(ReflectionHelpers.getField(card, "imgQrcode")).endsWith("/2131165502"));

        // failNext makes the next reply fail with code -2 and that message, which the scan row's
        // screen shows in a MessageBoxActivity.
        LakalaPayApp.failNext(-2, "余额不足");
        rows.performItemClick(null, 1, 1);
        SAMPayLakalaActivity scan = open(ways, SAMPayLakalaActivity.class);
        assertEquals("1", scan.getIntent().getStringExtra("bizText"));
        assertTrue(LakalaPayApp.reply(scan));
        AppTest.idle();
        assertEquals("支付失败(余额不足)", next(scan, MessageBoxActivity.class).getStringExtra("message"));
    }

    @Test
    public void paywayFollowsChannelAndWallet() throws Exception {
        AppTest.cashierConfig();
        PayHomeActivity home = AppTest.start(PayHomeActivity.class);
        // Columns per row: the channel name resource, the Wx barcode payway and gateway, the Ali
        // barcode payway and gateway, then the QR payway for Wx (true) and for Ali (false);
        // subList(1, 7) compares columns 1 to 6 with what the code produced.
        Object[][] cases = {
                {R.string.pay_type_official, Payway.WxBarcode, "WxNativePay", Payway.AliBarcode, "Alipay", Payway.WxQrcode, Payway.AliQrcode},
                {R.string.pay_type_dlb, Payway.DlbBarcode, "DuolabaoPay", Payway.DlbBarcode, "DuolabaoPay", Payway.DlbQrcode, Payway.DlbQrcode},
                {R.string.pay_type_lcsb, Payway.LCSBBarcode, "Saobei", Payway.LCSBBarcode, "Saobei", Payway.LCSBWxQrcode, Payway.LCSBAliQrcode},
                {R.string.pay_type_leshua, Payway.LeshuaBarcode, "Leshua", Payway.LeshuaBarcode, "Leshua", Payway.LeshuaWxQrcode, Payway.LeshuaAliQrcode},
                {R.string.pay_type_suixingfu, Payway.SxfBarcode, "TianQue", Payway.SxfBarcode, "TianQue", Payway.SxfWxQrcode, Payway.SxfAliQrcode},
                {R.string.pay_type_csrc_bank, Payway.CSRCBankBarcode, "CSRCBank", Payway.CSRCBankBarcode, "CSRCBank", Payway.CSRCBankQrcode, Payway.CSRCBankQrcode}};
        for (Object[] c : cases) {
            AppTest.config().setPayChannel(home.getString((Integer) c[0]), home);
            SAMPayWxBarcodeActivity.actionStart(home, "1", "微信", WX);
            // Both screens are open at once, and the waitOn below holds until both have placed
            // their trades.
            SAMPayBarcodeActivity wx = open(home, SAMPayWxBarcodeActivity.class);
            SAMPayAliBarcodeActivity.actionStart(home, "1", "支付宝", ALI);
            SAMPayBarcodeActivity ali = open(home, SAMPayAliBarcodeActivity.class);
            waitOn(wx, () -> wx.payHost != null && ali.payHost != null);
            List<Object> got = Arrays.asList(wx.payway, servers.trades.get("8001|" + wx.outTradeNo).gateway,
                    ali.payway, servers.trades.get("8001|" + ali.outTradeNo).gateway,
                    AppTest.config().getQrcodePayway(true), AppTest.config().getQrcodePayway(false));
            assertEquals(Arrays.asList(c).subList(1, 7), got);
        }
        // With the Lakala channel, confirming at PayHome opens no scanner even though the camera
        // is granted, and shows the setting hint instead.
        AppTest.config().setPayChannel(home.getString(R.string.pay_type_lakala), home);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        type(home, "5");
        assertNull(next(home, CaptureActivity.class));
        assertEquals(home.getString(R.string.setting_pay_type_hint), ((android.widget.TextView) home.findViewById(R.id.tvTip)).getText().toString());
    }

    @Test
    public void barcodePrefixRules() throws Exception {
        // Prefix and length both count: the 17-digit variant of WX is Unknown, a 25-character code
        // starting with 30 is Ali but the 26-character one is Unknown, and empty or null input is
        // Unknown.
        Object[][] cases = {{WX, PayType.Wx}, {"104567890123456789", PayType.Wx}, {"154567890123456789", PayType.Wx},
                {"164567890123456789", PayType.Unknown}, {"13456789012345678", PayType.Unknown}, {"2512345678901234", PayType.Ali},
                {"3012345678901234567890123", PayType.Ali}, {"30123456789012345678901234", PayType.Unknown},
                {"3112345678901234", PayType.Unknown}, {"", PayType.Unknown}, {null, PayType.Unknown}};
        // The input string, or "null", serves as the assertion message, so a failure names the
        // case.
        for (Object[] c : cases) assertEquals(String.valueOf(c[0]), c[1], PayUtils.ParseBarcodePayType((String) c[0]));

        AppTest.cashierConfig();
        PayHomeActivity home = AppTest.start(PayHomeActivity.class);
        // A scanned code that parses as no pay type shows the retry toast and opens no pay screen.
        scan(confirmAndScanner(home, "3"), "6912345678903");
        assertEquals(home.getString(R.string.payway_scan_barcode_retry), ShadowToast.getTextOfLatestToast());
        assertNull(next(home, SAMPayWxBarcodeActivity.class));
    }

    private List<StandInServers.Flow> flows() {
        // The list is copied while holding the servers' monitor, so callers stream over a snapshot
        // instead of the live list.
        synchronized (servers) {
            return new ArrayList<>(servers.flows);
        }
    }
}
