/*
 * Robolectric tests for the successful-payments list screen and its presenter, run against
 * StandInServers. setUp resets the servers and points the cashier config at DOG, so every request
 * and seeded flow uses the same number. open() keeps each activity's controller, and tearDown
 * destroys them all. Screen tests open the list through openList and wait with until, which
 * advances the main looper in 50 ms steps between checks. Presenter tests use Recorder to capture
 * view callbacks and await to take them in batches. flow() adds a row on the server and returns a
 * matching model, so a refund can be checked on both sides.
 */
package com.telvebex.skzl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.skzl.AppTest;
import com.telvebex.skzl.R;
import com.telvebex.skzl.contract.PaySuccessFlowContract;
import com.telvebex.skzl.model.SkzlPayFlow;
import com.telvebex.skzl.presenter.PaySuccessFlowPresenter;
import com.telvebex.skzl.ui.share.BluetoothDeviceSearchActivity;
import com.telvebex.skzl.ui.share.ConfirmBoxActivity;
import com.telvebex.stubs.server.StandInServers;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaySuccessFlowActivityTest {
    /**
     * DOG is written into the config and into every seeded flow. HOST fills each flow's Domain
     * field.
     */
    private static final String DOG = "20240001", HOST = "www.vendor-one.example";
    /**
     * Holds every controller built by open(), including confirm boxes, so that tearDown can
     * destroy them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private StandInServers stand;

    @Before
    public void setUp() {
        stand = StandInServers.start();
        // reset runs before any screen opens, so a list reads only the servers' base rows plus
        // what the test itself adds.
        stand.reset();
        // Must equal DOG, because flow() seeds rows under DOG and the screens query the configured
        // number.
        AppTest.cashierConfig().StandaloneDogNo = DOG;
    }

    @After
    public void tearDown() {
        // Runs in the order the activities were opened.
        for (ActivityController<?> c : opened) c.destroy();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() drives the activity through create, start and resume to visible, so its first
        // load may already be under way when this returns.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Opens the list; the test clock stands still while idling, so the pull header scrolls and closes in one step. */
    private PaySuccessFlowActivity openList(Intent intent) throws Exception {
        PaySuccessFlowActivity list = open(PaySuccessFlowActivity.class, intent);
        list.ptrFrameLayout.setDurationToClose(0);
        list.ptrFrameLayout.setDurationToCloseHeader(0);
        list.ptrFrameLayout.setLoadingMinTime(0);
        // Blocks until the first page is in. A test that expects an empty list would time out
        // here, so it must not use openList.
        until(() -> list.viewFlowList.getAdapter().getItemCount() > 0);
        return list;
    }

    /**
     * The wait ends only when the condition returns true. Any callbacks or delayed messages due
     * within each 50 ms step run before the check.
     */
    private static void until(Callable<Boolean> condition) throws Exception {
        AppTest.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
    }

    private static List<String> row(PaySuccessFlowActivity list, int i) {
        // findViewByPosition returns null for a row that is not laid out, so i must be on screen.
        return AppTest.texts(list.viewFlowList.getLayoutManager().findViewByPosition(i));
    }

    /** Taps a row's button, then the confirm box's left button; gives the box's request code. */
    private int tapAndConfirm(PaySuccessFlowActivity list, int i, int button) {
        list.viewFlowList.getLayoutManager().findViewByPosition(i).findViewById(button).performClick();
        // The tap does not act directly. It starts a ConfirmBoxActivity, whose intent is opened
        // here so its left button can be pressed.
        Intent box = shadowOf(list).getNextStartedActivity();
        assertEquals(ConfirmBoxActivity.class.getName(), box.getComponent().getClassName());
        open(ConfirmBoxActivity.class, box).findViewById(R.id.btnLeft).performClick();
        AppTest.idle();
        // The box carries the request code it was started with. 0 means the extra was missing.
        return box.getIntExtra("reqCode", 0);
    }

    private void addFlows(int n) {
        // Each flow has status 12 and trade numbers S90, S91 and so on. For example, addFlows(10)
        // gives S90 to S99.
        for (int i = 0; i < n; i++) flow(12, "S9" + i);
    }

    private SkzlPayFlow flow(int status, String out) {
        StandInServers.Flow f = new StandInServers.Flow();
        // TId is 100 plus the count already held, so ids rise by one with each add.
        f.TId = 100 + stand.flows.size(); f.DogNo = DOG; f.OutTradeNo = out; f.TotalFee = 2.5; f.Status = status;
        f.StoreName = "演示门店"; f.Memo = ""; f.Domain = HOST; f.CreateTime = new Date();
        stand.flows.add(f);
        SkzlPayFlow p = new SkzlPayFlow();
        // The model repeats the server row's key fields and shares its CreateTime object, but it
        // has no TId, StoreName or Memo.
        p.DogNo = DOG; p.OutTradeNo = out; p.TotalFee = 2.5; p.Status = status; p.Domain = HOST; p.CreateTime = f.CreateTime;
        return p;
    }

    private StandInServers.Flow served(String out) {
        // Returns the first row with that trade number, or null. Callers dereference the result,
        // so a missing row fails the test with an exception.
        for (StandInServers.Flow f : stand.flows) if (f.OutTradeNo.equals(out)) return f;
        return null;
    }

    @Test
    public void drawerOpensListThatLoadsMoreAndRefreshes() throws Exception {
        // Ten added rows plus the two base rows make 12. That is one full page of 10 and a second
        // page of 2.
        addFlows(10);
        PayHomeActivity home = open(PayHomeActivity.class, new Intent());
        AppTest.clickNavigation(home.toolbar);
        AppTest.settle(home);
        RecyclerView nav = home.findViewById(R.id.listNavMenu);
        // Clicks whichever drawer entry shows the success-flow label. The click starts the list,
        // and that intent is captured next.
        for (int i = 0; i < nav.getChildCount(); i++)
            if (AppTest.texts(nav.getChildAt(i)).contains(home.getString(R.string.success_flow_list))) nav.getChildAt(i).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PaySuccessFlowActivity.class.getName(), next.getComponent().getClassName());

        PaySuccessFlowActivity list = openList(next);
        RecyclerView.Adapter<?> adapter = list.viewFlowList.getAdapter();
        // Only the first page is shown: 10 of the 12 rows.
        assertEquals(10, adapter.getItemCount());
        assertEquals(Arrays.asList("演示门店(20240001)", "类型：", "微信", "交易时间："), row(list, 0).subList(0, 4));

        // Scrolling far past the end reaches the last row, which asks for page 2.
        list.viewFlowList.scrollBy(0, 100000);
        // pulled to refresh while page 2 is loading: page 2 still adds to the list
        list.ptrFrameLayout.autoRefresh();
        // 10 first-page rows plus 2 from page 2 give 12.
        until(() -> adapter.getItemCount() == 12);
        // Another scroll to the end asks for page 3. It is empty and brings the tip that an empty
        // page produces.
        list.viewFlowList.scrollBy(0, 100000);
        until(() -> ShadowToast.showedToast("没有更多了"));
        assertTrue(ShadowToast.showedToast("已加载第2页"));
        assertEquals(Arrays.asList("演示门店(20240001)", "类型：", "支付宝", "交易时间：", "2026-12-01 10:00:00", "金额：", "0.01",
                "交易单号：", "S2026120110000001", "退款", "补打"), row(list, 11));

        // A plain refresh reloads page 1 only and drops the appended rows, so the count falls back
        // to 10.
        list.ptrFrameLayout.autoRefresh();
        until(() -> adapter.getItemCount() == 10);
    }

    @Test
    public void filterPicksDatesAndListReloadsThatRange() throws Exception {
        PaySuccessFlowActivity list = openList(new Intent());
        // With nothing added, the base data holds two rows.
        assertEquals(2, list.viewFlowList.getAdapter().getItemCount());
        list.titleBar.getNavRightButton().performClick();
        // The filter is started for a result; finishing it makes the list reload with the chosen
        // range.
        Intent next = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(PaySuccessFlowFilterActivity.class.getName(), next.getComponent().getClassName());

        PaySuccessFlowFilterActivity filter = open(PaySuccessFlowFilterActivity.class, next);
        // Sets both the begin field and the end field to the same day.
        for (com.telvebex.core.component.ImageTextViewIndicator field : Arrays.asList(filter.edtBegin, filter.edtEnd)) {
            field.performClick();
            AppTest.idle();
            // The picker is a fragment, found by the tag the filter screen gives it.
            DatePickerDialog picker = (DatePickerDialog) filter.getSupportFragmentManager().findFragmentByTag("PaySuccessFlowFilterActivity");
            // The picker's month argument counts from zero, so 11 shows as 12 in the field text
            // below.
            picker.onDayOfMonthSelected(2026, 11, 2);
            picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
            AppTest.idle();
        }
        assertEquals("2026-12-02", filter.edtBegin.getContentTextView().getText().toString());
        assertEquals("2026-12-02", filter.edtEnd.getContentTextView().getText().toString());

        filter.titleBar.getNavRightButton().performClick();
        // The right button both returns the range and finishes the filter at once.
        assertTrue(filter.isFinishing());
        until(() -> list.viewFlowList.getAdapter().getItemCount() == 1);
        // Index 8 of a row's texts is the trade number, just after its label at index 7.
        assertEquals("S2026120211000002", row(list, 0).get(8));
    }

    @Test
    public void refundGoesToThePayingGatewayAndMarksTheRowRefunded() throws Exception {
        PaySuccessFlowActivity list = openList(new Intent());
        // the short list's first layout asks for page 2; its answer is let in before the refund's
        until(() -> ShadowToast.showedToast("没有更多了"));
        // Row 0's refund button leads to a confirm box with request code 16.
        assertEquals(16, tapAndConfirm(list, 0, R.id.tvRefundVal));
        // Refunding adds 10 to the status, so this base row goes from 12 to 22 on the server. The
        // wait lasts until the row also shows the refunded text.
        until(() -> served("S2026120211000002").Status == 22 && row(list, 0).contains("已退款"));
        // The servers key trades as number|tradeNo.
        assertEquals("REFUNDED", stand.trades.get(DOG + "|S2026120211000002").state);
        assertTrue(row(list, 0).contains("微信(已退款)"));
        assertEquals("退款成功", ShadowToast.getTextOfLatestToast());

        // Clearing first means any activity started from now on comes from the second tap alone.
        shadowOf(list).clearNextStartedActivities();
        list.viewFlowList.getLayoutManager().findViewByPosition(0).findViewById(R.id.tvRefundVal).performClick();
        // A refunded row's button starts no confirm box.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void reprintSendsTheRowReceiptToTheDevicePrintScreen() throws Exception {
        PaySuccessFlowActivity list = openList(new Intent());
        // Drops the intents started while opening, so that the next started activity is the print
        // screen.
        shadowOf(list).clearNextStartedActivities();
        // Row 1's print button uses request code 17. After confirming, the list starts the
        // Bluetooth device search with the receipt text.
        assertEquals(17, tapAndConfirm(list, 1, R.id.tvPrintVal));
        Intent print = shadowOf(list).getNextStartedActivity();
        assertEquals(BluetoothDeviceSearchActivity.class.getName(), print.getComponent().getClassName());
        String receipt = print.getStringExtra("printBillInfo");
        assertTrue(receipt.contains("S2026120110000001"));
        assertTrue(receipt.contains("0.01"));
        assertTrue(receipt.contains("测试门店"));
    }

    /** Records what the presenter tells its view. */
    static class Recorder implements PaySuccessFlowContract.View {
        /**
         * Synchronized because presenter callbacks may arrive off the test thread while await
         * reads the list. Each entry is a short tag plus its argument, e.g. "reload 10".
         */
        final List<String> seen = Collections.synchronizedList(new ArrayList<>());
        public void fetchFlowListSuccess(List<SkzlPayFlow> list, boolean reload) { seen.add((reload ? "reload " : "more ") + list.size()); }
        public void fetchFlowListFailed() { seen.add("failed"); }
        public void refundFlowSuccess(String msg) { seen.add("ok " + msg); }
        public void refundFlowFailed(String msg) { seen.add("fail " + msg); }
        public void showTip(String content) { seen.add("tip " + content); }
    }

    /**
     * Waits for at least n entries, then returns a copy and clears the list, so the next call sees
     * only new callbacks. Any surplus entry is returned as well, so the assertEquals still catches
     * it.
     */
    private static List<String> await(Recorder r, int n) throws Exception {
        AppTest.waitFor(() -> r.seen.size() >= n);
        List<String> out = new ArrayList<>(r.seen);
        r.seen.clear();
        return out;
    }

    @Test
    public void presenterPagesReloadMoreEmptyAndLast() throws Exception {
        // Twelve rows in all: page 1 holds 10 and page 2 holds 2.
        addFlows(10);
        Recorder r = new Recorder();
        PaySuccessFlowPresenter p = new PaySuccessFlowPresenter(r);
        p.fetchFlowList(false, "", "", DOG);
        assertEquals(Arrays.asList("reload 10"), await(r, 1));
        // Page 2 reports a tip first and then appends 2 rows.
        p.fetchMoreFlowList(false, "", "", DOG);
        assertEquals(Arrays.asList("tip 已加载第2页", "more 2"), await(r, 2));
        // Page 3 is empty: a tip, then an append of 0 rows.
        p.fetchMoreFlowList(false, "", "", DOG);
        assertEquals(Arrays.asList("tip 没有更多了", "more 0"), await(r, 2));
        // A reload starts paging again from page 1.
        p.fetchFlowList(false, "", "", DOG);
        assertEquals(Arrays.asList("reload 10"), await(r, 1));
        // Only one row falls in that one-day range.
        p.fetchFlowList(false, "2026-12-01", "2026-12-01", DOG);
        assertEquals(Arrays.asList("reload 1"), await(r, 1));
        // A known number with no rows gives a tip and an empty reload.
        p.fetchFlowList(false, "", "", "8001");
        assertEquals(Arrays.asList("tip 暂无流水", "reload 0"), await(r, 2));
        // An unknown number gives a tip naming it, followed by fetchFlowListFailed rather than a
        // reload.
        p.fetchFlowList(false, "", "", "99999999");
        assertEquals(Arrays.asList("tip 锁号[99999999]不存在", "failed"), await(r, 2));
    }

    @Test
    public void presenterRefundsOnTheGatewayOfTheStatus() throws Exception {
        Recorder r = new Recorder();
        PaySuccessFlowPresenter p = new PaySuccessFlowPresenter(r);
        // Statuses 11 to 16 each pick a gateway at index status − 11; for example, 13 uses
        // PAY_GATEWAYS[2].
        for (int status = 11; status <= 16; status++) {
            SkzlPayFlow f = flow(status, "R" + status);
            // Records a paid trade on that gateway, so the refund has something to reverse.
            StandInServers.Trade t = stand.paid(StandInServers.PAY_GATEWAYS[status - 11], DOG, f.OutTradeNo, f.TotalFee);
            p.refundFlow(f, false);
            // Each successful refund reports success twice.
            assertEquals(Arrays.asList("ok 退款成功", "ok 退款成功"), await(r, 2));
            // A refund adds 10 to the status on both the model and the server row; for example, 11
            // becomes 21.
            assertEquals(status + 10, f.Status);
            assertEquals(status + 10, served(f.OutTradeNo).Status);
            assertEquals("REFUNDED", t.state);
        }
        // R11 was refunded in the loop, so the gateway rejects it.
        SkzlPayFlow again = flow(11, "R11");
        p.refundFlow(again, false);
        assertEquals(Arrays.asList("fail 订单已退款"), await(r, 1));
        // No trade was recorded for UNKNOWN, so the gateway reports that it does not exist.
        p.refundFlow(flow(12, "UNKNOWN"), false);
        assertEquals(Arrays.asList("fail 订单不存在"), await(r, 1));
        // Status 21 is already refunded, and 17 lies past the gateway range. Both are rejected
        // with the refunded message.
        for (int status : new int[]{21, 17}) {
            p.refundFlow(flow(status, "X" + status), false);
            assertEquals(Arrays.asList("fail 已退款"), await(r, 1));
        }
    }
}
