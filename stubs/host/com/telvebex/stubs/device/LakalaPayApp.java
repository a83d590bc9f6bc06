package com.telvebex.stubs.device;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the Lakala payment app (com.lkl.cloudpos.payment, MainMenuActivity): answers a
 * sale request (msg_tp 0200, amt in yuan, order_no) with the result the app reads back. Success is
 * -1 with pay_tp and a txndetail JSON carrying the trace number; a refusal is -2 with a reason.
 */
public final class LakalaPayApp {
    public static final String PACKAGE = "com.lkl.cloudpos.payment";
    public static final String ACTIVITY = "com.lkl.cloudpos.payment.activity.MainMenuActivity";

    /** Paid orders: order_no to amount. */
    public static final Map<String, String> PAID = new ConcurrentHashMap<>();

    private static int trace;
    private static Instrumentation.ActivityResult next;

    private LakalaPayApp() {
    }

    /** The next request is answered with this result code (0 cancelled, -2 failed) and reason. */
    public static synchronized void failNext(int resultCode, String reason) {
        next = refuse(resultCode, reason);
    }

    public static synchronized void reset() {
        PAID.clear();
        trace = 0;
        next = null;
    }

    /** Takes the activity's next startActivityForResult and hands the answer back; false if none. */
    public static boolean reply(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started == null || started.intent.getComponent() == null || !PACKAGE.equals(started.intent.getComponent().getPackageName()))
            return false;
        Instrumentation.ActivityResult result = answer(started.intent);
        shadowOf(activity).receiveResult(started.intent, result.getResultCode(), result.getResultData());
        return true;
    }

    public static synchronized Instrumentation.ActivityResult answer(Intent request) {
        Bundle in = request.getExtras() == null ? new Bundle() : request.getExtras();
        String amt = in.getString("amt");
        String orderNo = in.getString("order_no");
        if (next != null) {
            Instrumentation.ActivityResult r = next;
            next = null;
            return r;
        }
        if (!"0200".equals(in.getString("msg_tp")))
            return refuse(-2, "不支持的交易");
        BigDecimal yuan;
        try {
            yuan = new BigDecimal(amt);
        } catch (RuntimeException e) {
            return refuse(-2, "金额错误");
        }
        if (yuan.signum() <= 0 || yuan.scale() > 2)
            return refuse(-2, "金额错误");
        if (orderNo == null || orderNo.isEmpty())
            return refuse(-2, "订单号为空");
        if (PAID.containsKey(orderNo))
            return refuse(-2, "订单号重复");
        String payTp = in.getString("pay_tp", "0");
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        String traceNo = String.format(Locale.ROOT, "%06d", ++trace);
        JSONObject txn = new JSONObject();
        try {
            txn.put("systraceno", traceNo);
            txn.put("refernumber", time.substring(2, 8) + traceNo);
            txn.put("batchbillno", "000001" + traceNo);
            txn.put("txnamt", String.format(Locale.ROOT, "%012d", yuan.movePointRight(2).longValueExact()));
            txn.put("cardno", "1".equals(payTp) ? "" : "622848******" + traceNo.substring(2));
            txn.put("txntime", time);
            txn.put("order_no", orderNo);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        PAID.put(orderNo, amt);
        Intent data = new Intent();
        data.putExtra("msg_tp", "0210");
        data.putExtra("pay_tp", payTp);
        data.putExtra("proc_cd", in.getString("proc_cd"));
        data.putExtra("amt", amt);
        data.putExtra("order_no", orderNo);
        data.putExtra("txndetail", txn.toString());
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
    }

    private static Instrumentation.ActivityResult refuse(int code, String reason) {
        return new Instrumentation.ActivityResult(code, reason == null ? null : new Intent().putExtra("reason", reason));
    }
}
