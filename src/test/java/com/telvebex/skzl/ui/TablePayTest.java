/*
 * Exercises payment of a table's bill under Robolectric against the StandInServers store and
 * gateway servers. Each test first calls bill, which logs in, selects table A01, loads its bill
 * and opens the pay-way list fragment. tap then picks a row, and scan or scanned feed a generated
 * barcode to CaptureActivity and build the pay screen it leads to. Started screens pile up in the
 * shared started list through pull; next consumes them in order, box reads them without consuming,
 * and drain empties the list. drain must therefore run before any action whose screens a test
 * wants to see alone.
 */
package com.telvebex.skzl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvebex.core.command.response.ServerResult;
import com.telvebex.core.domain.TableInfo;
import com.telvebex.skzl.AppTest;
import com.telvebex.skzl.R;
import com.telvebex.skzl.dal.DataPersistenceHelper;
import com.telvebex.skzl.domain.PaywayItem;
import com.telvebex.skzl.model.config.SKZLConfig;
import com.telvebex.skzl.ui.custom.CusTitleBarLayout;
import com.telvebex.skzl.ui.custom.PayWayListFragment;
import com.telvebex.skzl.ui.lakala.PayLakalaActivity;
import com.telvebex.skzl.ui.share.CaptureActivity;
import com.telvebex.skzl.ui.share.ConfirmBoxActivity;
import com.telvebex.skzl.ui.share.MessageBoxActivity;
import com.telvebex.skzl.ui.share.PayAliBarcodeActivity;
import com.telvebex.skzl.ui.share.PayAliQrcodeActivity;
import com.telvebex.skzl.ui.share.PayWxBarcodeActivity;
import com.telvebex.skzl.ui.share.PayWxQrcodeActivity;
import com.telvebex.skzl.ui.share.PayYccyWxCardActivity;
import com.telvebex.skzl.ui.share.SKZLApplication;
import com.telvebex.stubs.device.LakalaPayApp;
import com.telvebex.stubs.server.StandInServers;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Paying a table's bill: the pay-way list, the pay screens, the PayDesk report and its resubmit. */
@RunWith(RobolectricTestRunner.class)
public class TablePayTest {
    /**
     * Set by bill, which every test calls first, so the helpers below can use server, app and
     * detail without null checks.
     */
    private StandInServers server;
    private SKZLApplication app;
    private TableDetailActivity detail;

    @Test
    public void payWayListRowsAndPreCheck() throws Exception {
        // With device type 1 and pay type 0 the list offers these five rows in this order.
        bill(1, 0);
        assertEquals(Arrays.asList(s(R.string.payway_ali_qrcode), s(R.string.payway_ali_barcode), s(R.string.payway_wx_qrcode),
                s(R.string.payway_wx_barcode), s(R.string.payway_wx_yccywxcard)), rows());
        server.desks.get("A01").lines.get(0).price = 30;
        tap(0);
        assertEquals("付款金额47.00与应付49.00不符", box(detail));
        assertTrue(server.settlements.isEmpty());
        // Back at 28 the amounts agree, and the QR pay screen is started with the amount, payNo
        // ALI and a fresh non-empty flow number.
        server.desks.get("A01").lines.get(0).price = 28;
        tap(0);
        Intent pay = next(detail, PayAliQrcodeActivity.class);
        assertEquals("47.00", pay.getStringExtra("totalPayAmount"));
        assertEquals("ALI", pay.getStringExtra("payNo"));
        assertFalse(pay.getStringExtra("uniqueFlowNo").isEmpty());

        // Device type 2 with pay type 1 and SaaS on narrows the list to two rows; openList
        // rebuilds the fragment so it reads the saved config.
        SKZLConfig c = AppTest.config();
        c.DeviceType = 2;
        c.setPayType(1);
        c.IsSaas = true;
        SKZLApplication.saveAppConfig(true);
        openList();
        assertEquals(Arrays.asList(s(R.string.payway_yl_card), s(R.string.payway_lakala_scan)), rows());
        // Pay type 2 with SaaS off gives six rows, still led by the card row.
        c.setPayType(2);
        c.IsSaas = false;
        SKZLApplication.saveAppConfig(true);
        openList();
        assertEquals(6, rows().size());
        assertEquals(s(R.string.payway_yl_card), rows().get(0));
    }

    @Test
    public void aliQrcodeRefreshConfirmAndPay() throws Exception {
        bill(1, 0);
        tap(0);
        PayAliQrcodeActivity pay = build(next(detail, PayAliQrcodeActivity.class), PayAliQrcodeActivity.class);
        // The screen asks the gateway for one trade when it starts; Refresh asks for a second, and
        // the wait also covers the button being enabled again.
        AppTest.waitFor(() -> trades().size() == 1);
        pay.findViewById(R.id.btnRefresh).performClick();
        AppTest.waitFor(() -> trades().size() == 2 && pay.findViewById(R.id.btnRefresh).isEnabled());
        StandInServers.Trade t = trades().get(1);
        assertEquals("Alipay", t.gateway);
        // Leaving from the title bar before payment starts a confirm box with reqCode 12 and keeps
        // the pay screen open.
        nav(pay);
        assertEquals(12, next(pay, ConfirmBoxActivity.class).getIntExtra("reqCode", 0));
        assertFalse(pay.isFinishing());

        // wallet marks the trade paid at the gateway, and paid then lets the screen's poll find it
        // and report it.
        wallet(t);
        paid(pay, t, "ALI");
        AppTest.waitFor(() -> box(pay) != null);
        assertEquals(s(R.string.report_pay_finish_success), box(pay));
        // A successful report leaves no pending PaySubmitInfo behind; the nav button then leads to
        // HomeActivity.
        assertTrue(DataPersistenceHelper.restorePaySubmitInfo(app).isEmpty());
        nav(pay);
        assertNotNull(next(pay, HomeActivity.class));
    }

    @Test
    public void wxBarcodeScannedPolledUntilPaid() throws Exception {
        bill(1, 0);
        // Row 3 starts the scanner with bizCode 2, and the scanned code leads to the barcode pay
        // screen, whose first trade is still PAYING when checked.
        Activity pay = scan(3, 2, "134000000000000002", PayWxBarcodeActivity.class);
        AppTest.waitFor(() -> trades().size() == 1);
        StandInServers.Trade t = trades().get(0);
        assertEquals("WxNativePay", t.gateway);
        assertEquals("PAYING", t.state);
        paid(pay, t, "WX");
    }

    @Test
    public void memberCardPaysFromBalance() throws Exception {
        bill(1, 0);
        // Card 888002 holds 5.00, less than the 47.00 due, so the screen shows a balance message
        // and settles nothing.
        Activity pay = scan(4, 3, "888002", PayYccyWxCardActivity.class);
        AppTest.waitFor(() -> box(pay) != null);
        assertEquals("余额不足,余额5.00", box(pay));
        scan(4, 3, "888001", PayYccyWxCardActivity.class);
        AppTest.waitFor(() -> !server.settlements.isEmpty());
        StandInServers.Settlement st = server.settlements.values().iterator().next();
        assertEquals("MC", st.payNo);
        // The settlement's outFlowNo is the first |-separated field of the server's first recorded
        // card trade.
        assertEquals(server.cardTrades.get(0).split("\\|")[0], st.outFlowNo);
        // 53.0 left after paying 47.00 means card 888001 started at 100.00.
        assertEquals(53.0, server.cards.get("888001"), 0.001);
    }

    @Test
    public void lakalaCardAndScan() throws Exception {
        // Device type 2 here puts the card payment at row 0 and the scan payment at row 1.
        bill(2, 1);
        LakalaPayApp.reset();
        // The device app's next reply is a failure with code -2, whose message the screen shows in
        // parentheses after the pay_failed text.
        LakalaPayApp.failNext(-2, "卡片余额不足");
        tap(0);
        PayLakalaActivity card = build(next(detail, PayLakalaActivity.class), PayLakalaActivity.class);
        assertTrue(LakalaPayApp.reply(card));
        assertEquals(s(R.string.pay_failed) + "(卡片余额不足)", box(card));
        tap(1);
        PayLakalaActivity scan = build(next(detail, PayLakalaActivity.class), PayLakalaActivity.class);
        assertTrue(LakalaPayApp.reply(scan));
        // The scan succeeds; its settlement carries payNo LKL_1 and the full 47.00, and the desk
        // is closed.
        AppTest.waitFor(() -> !server.settlements.isEmpty());
        StandInServers.Settlement st = server.settlements.values().iterator().next();
        assertEquals("LKL_1", st.payNo);
        assertEquals(47.0, st.payAmt, 0.001);
        assertFalse(server.desks.get("A01").open);
    }

    /** A refused report is kept; the board resubmits it at its next start, and the finish button retries. */
    @Test
    public void payDeskReportRetries() throws Exception {
        bill(1, 0);
        // The price is raised only after tap, so the list's pre-check passes and only the later
        // report to the server is refused with the 47.00 against 49.00 mismatch.
        tap(1);
        server.desks.get("A01").lines.get(0).price = 30;
        Activity pay = scanned(1, "134000000000000003", PayAliBarcodeActivity.class);
        AppTest.waitFor(() -> pay.findViewById(R.id.btnPayFinish).getVisibility() == View.VISIBLE);
        assertEquals(s(R.string.report_pay_finish_failed) + "(付款金额47.00与应付49.00不符)", box(pay));
        // The refused report stays stored as PaySubmitInfo; its flow number is kept to find the
        // settlement later.
        drain();
        String ufn = DataPersistenceHelper.restorePaySubmitInfo(app).getUniqueFlowNo();
        assertNotNull(ufn);

        // A fresh board finds the stored report and resubmits it; while the amounts still differ
        // it shows a message box, whose confirm leads to the login screen.
        HomeActivity home = AppTest.start(HomeActivity.class);
        AppTest.waitFor(() -> box(home) != null);
        MessageBoxActivity msg = build(last, MessageBoxActivity.class);
        msg.findViewById(R.id.btnConfirm).performClick();
        AppTest.idle();
        next(home, LoginActivity.class);

        // With the price back at 28, the next board start resubmits successfully and clears the
        // stored report.
        server.desks.get("A01").lines.get(0).price = 28;
        drain();
        HomeActivity home2 = AppTest.start(HomeActivity.class);
        AppTest.waitFor(() -> box(home2) != null);
        assertEquals(s(R.string.report_pay_finish_success), box(home2));
        assertTrue(DataPersistenceHelper.restorePaySubmitInfo(app).isEmpty());
        assertEquals("ALI", server.settlements.get(ufn).payNo);

        // The finish button on the original pay screen retries the same flow number, and the
        // server still holds one settlement afterwards.
        drain();
        pay.findViewById(R.id.btnPayFinish).performClick();
        AppTest.waitFor(() -> box(pay) != null);
        assertEquals(s(R.string.report_pay_finish_success), box(pay));
        assertEquals(1, server.settlements.size());
    }

    /** The gateway follows the stored pay type; the query goes to the gateway that took the pay. */
    @Test
    public void paywayByStoredPayType() throws Exception {
        bill(1, 0);
        // Each case pairs a stored pay type with the gateway name the trade must reach.
        String[][] cases = {{"2", "WxNativePay"}, {"3", "DuolabaoPay"}, {"4", "Saobei"}};
        for (String[] k : cases) {
            // Resetting per case makes trades().get(0) the single trade of this case, and lets
            // paid take the first settlement as its own.
            server.reset();
            AppTest.config().setPayType(Integer.parseInt(k[0]));
            // The flow number puts the pay type before System.nanoTime(), so each case sends a
            // distinct one.
            PayWxQrcodeActivity.actionStart(detail, "47.00", s(R.string.payway_wx_qrcode), "A01", k[0] + System.nanoTime());
            PayWxQrcodeActivity pay = build(next(detail, PayWxQrcodeActivity.class), PayWxQrcodeActivity.class);
            AppTest.waitFor(() -> trades().size() == 1);
            StandInServers.Trade t = trades().get(0);
            assertEquals(k[1], t.gateway);
            wallet(t);
            paid(pay, t, "WX");
        }
    }

    // ---- helpers ----

    private Intent last;

    /** Logs in at the store server as the login screen does, picks the table as the board does, opens its bill and taps Pay. */
    private void bill(int deviceType, int payType) throws Exception {
        server = StandInServers.start();
        server.reset();
        app = SKZLApplication.getInstance();
        // The scanner screen needs the camera permission before it starts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        SKZLConfig c = AppTest.config();
        c.setIp("127.0.0.1");
        // Points the config at the local store server's port, which setPort takes as a string.
        c.setPort("" + server.posPort());
        c.DeviceType = deviceType;
        c.setPayType(payType);
        SKZLApplication.saveAppConfig(true);
        LoginActivity login = AppTest.start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edtAccount)).setText("001");
        ((EditText) login.findViewById(R.id.edtPwd)).setText("123");
        login.findViewById(R.id.btnLogin).performClick();
        // Login runs in the background; both the user and the store info must be set before the
        // table query is sent.
        AppTest.waitFor(() -> app.getLoginUser() != null && app.getStoreInfo() != null);
        // The table list is fetched as the board fetches it, and only desk A01 is kept. onFailure
        // does nothing, so on failure selectedTableInfo stays null and the wait below is never
        // met.
        TableInfo.getTableInfo("001", "123", app, new AsyncHttpResponseHandler() {
            public void onSuccess(int code, Header[] h, byte[] body) {
                ServerResult r = new ServerResult();
                r.parseResult(body);
                for (TableInfo t : TableInfo.parseTableInfo(r.getReturnList())) if ("A01".equals(t.DeskNo)) app.selectedTableInfo = t;
            }

            public void onFailure(int code, Header[] h, byte[] body, Throwable e) {
            }
        });
        AppTest.waitFor(() -> app.selectedTableInfo != null);
        detail = AppTest.start(TableDetailActivity.class);
        // btnTablePrint loads the bill; Pay is enabled once it has loaded, and the total shown
        // then is kept for openList.
        detail.findViewById(R.id.btnTablePrint).performClick();
        AppTest.stepWaitFor(() -> detail.findViewById(R.id.btnPay).isEnabled());
        total = ((TextView) detail.findViewById(R.id.tvTotalPay)).getText().toString();
        detail.findViewById(R.id.btnPay).performClick();
        // Pay shows the list fragment; rows and taps need its view to exist.
        AppTest.stepWaitFor(() -> fragment() != null && fragment().getView() != null);
        // the hidden bill's pull header closes on a timer; its scroll step re-posts at once and would spin a plain idle
        PtrFrameLayout header = ReflectionHelpers.getField(ReflectionHelpers.getField(detail, "tableBillFragment"), "mPtrFrame");
        // mStatus is read by reflection as a Byte, and waiting for PTR_STATUS_INIT leaves the
        // header at rest before rows are tapped.
        AppTest.stepWaitFor(() -> ReflectionHelpers.<Byte>getField(header, "mStatus") == PtrFrameLayout.PTR_STATUS_INIT);
    }

    private String total;

    /** The pay-way list shown again, as the bill's Pay button shows it, after the settings changed. */
    private void openList() {
        // Builds a new fragment with the same table and total and replaces the old one under the
        // same tag, so fragment() and rows() find the new one.
        PayWayListFragment list = new PayWayListFragment();
        list.setTableInfo(app.selectedTableInfo);
        list.setTotalPay(total);
        detail.getFragmentManager().beginTransaction().replace(R.id.container, list, "payWayListFragment").commit();
        AppTest.idle();
    }

    private Fragment fragment() {
        return detail.getFragmentManager().findFragmentByTag("payWayListFragment");
    }

    private List<String> rows() {
        ListView list = fragment().getView().findViewById(R.id.listPayway);
        List<String> out = new ArrayList<>();
        // Reads each row's name from its PaywayItem through the adapter, so rows scrolled off
        // screen count too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(((PaywayItem) list.getAdapter().getItem(i)).getName());
        return out;
    }

    /** Taps a pay-way row; the pre-check answer comes back before this returns. */
    private void tap(int row) throws Exception {
        // Draining first makes the wait below see only screens started by this tap.
        drain();
        ListView list = fragment().getView().findViewById(R.id.listPayway);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The wait ends once something has started and the newest screen is not LoadingActivity,
        // that is, once the pre-check has answered with a pay screen or a message box.
        AppTest.waitFor(() -> !pull().isEmpty() && !started.get(started.size() - 1).getComponent().getClassName().endsWith(".LoadingActivity"));
    }

    /** Screens started since the last drain (the shadows share one queue). */
    private final List<Intent> started = new ArrayList<>();

    private List<Intent> pull() {
        int at = started.size();
        // Inserting each intent at the same index reverses the newest-first order; shadows
        // yielding C, B, A leave A, B, C appended, oldest first.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) started.add(at, i); // the shadows hand out the newest first
        return started;
    }

    private void drain() {
        // Drops every pulled intent, including those already pending in the shadow.
        pull().clear();
    }

    /** Taps a scanning row, shows the scanner a printed code and returns the pay screen it leads to. */
    private <T extends Activity> T scan(int row, int bizCode, String code, Class<T> cls) throws Exception {
        tap(row);
        return scanned(bizCode, code, cls);
    }

    private <T extends Activity> T scanned(int bizCode, String code, Class<T> cls) throws Exception {
        // The scanner must have been started with the bizCode the pay way expects.
        Intent capture = next(detail, CaptureActivity.class);
        assertEquals(bizCode, capture.getIntExtra("bizCode", 0));
        CaptureActivity scanner = build(capture, CaptureActivity.class);
        // The private camera field is read to learn the preview size the fake frame must match.
        Field f = CaptureActivity.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera.Size size = ((Camera) f.get(scanner)).getParameters().getPreviewSize();
        // The code is 40 pixels narrower than the frame, leaving a 20-pixel white margin on each
        // side; a 640-wide preview gets a 600-wide code at x 20 to 619.
        BitMatrix m = new Code128Writer().encode(code, BarcodeFormat.CODE_128, size.width - 40, size.height);
        // A YUV 4:2:0 frame holds width*height luminance bytes followed by half as many chroma
        // bytes, hence 3/2; only the luminance plane is drawn.
        byte[] yuv = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++)
                yuv[y * size.width + x] = (byte) (x >= 20 && x < size.width - 20 && m.get(x - 20, y) ? 0 : 255);
        shadowOf((Camera) f.get(scanner)).invokePreviewCallback(yuv);
        AppTest.idle();
        // A decoded scan finishes the scanner, which then starts the pay screen of the given
        // class.
        assertTrue(scanner.isFinishing());
        return build(next(detail, cls), cls);
    }

    /** The customer scans the shown code with a wallet and pays. */
    private static void wallet(StandInServers.Trade t) throws Exception {
        // dogNo and out are joined with | and URL-encoded; reading one byte is enough to send the
        // request.
        try (InputStream in = new URL("http://www.vendor-one.example/pay/wallet?t=" + URLEncoder.encode(t.dogNo + "|" + t.out, "UTF-8")).openStream()) {
            in.read();
        }
    }

    /** The next poll finds the trade paid and the screen reports it to the store server. */
    private void paid(Activity pay, StandInServers.Trade t, String payNo) throws Exception {
        // Polls for up to 10 s, advancing the main looper 500 ms per step so the screen's timed
        // polls fire, and sleeping 30 ms so server threads can answer.
        long end = System.currentTimeMillis() + 10000;
        while (server.settlements.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(30);
        }
        // Takes the first settlement; the server was reset before this pay, so it belongs to this
        // trade.
        StandInServers.Settlement st = server.settlements.values().iterator().next();
        assertEquals("PAID", t.state);
        assertEquals(payNo, st.payNo);
        assertEquals(t.out, st.outFlowNo);
        assertEquals("A01", st.deskNo);
        assertFalse(server.desks.get("A01").open);
    }

    private <T extends Activity> T build(Intent intent, Class<T> cls) {
        // setup runs the activity through create, start and resume before it is used.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        AppTest.idle();
        return a;
    }

    private void nav(Activity a) {
        ((CusTitleBarLayout) a.findViewById(R.id.titleBar)).getNavButton().performClick();
        AppTest.idle();
    }

    /** The next started screen of the class; those before it are dropped. */
    private Intent next(Activity a, Class<?> cls) {
        while (!pull().isEmpty()) {
            Intent i = started.remove(0);
            // Matches on the full class name; the screens removed before the match are lost, and
            // an empty list ends in an AssertionError naming the screen.
            if (i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    /** The message of the last message box shown since the last drain, or null. */
    private String box(Activity a) {
        // box only reads the pulled list, so a later next can still find those intents; the last
        // box's intent is kept in last for building it.
        String msg = null;
        for (Intent i : pull())
            if (i.getComponent().getClassName().equals(MessageBoxActivity.class.getName())) {
                msg = i.getStringExtra("message");
                last = i;
            }
        return msg;
    }

    private String s(int id) {
        return app.getString(id);
    }

    /** The store's trades (the seed's flows of other dogs are paid trades too). */
    private List<StandInServers.Trade> trades() {
        List<StandInServers.Trade> out = new ArrayList<>();
        synchronized (server) {
            // Reads the trades under the server's lock and keeps only those of dog 8001.
            for (StandInServers.Trade t : server.trades.values()) if ("8001".equals(t.dogNo)) out.add(t);
        }
        return out;
    }
}
