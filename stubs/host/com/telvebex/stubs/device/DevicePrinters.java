package com.telvebex.stubs.device;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the receipt printers of the POS devices (Lakala, Newland, Sunmi, Shangrui, iPos):
 * registers their services for the intents the app binds with, keeps what they printed, and holds
 * the fault they report (none, no paper, overheat, or any other error code).
 */
public final class DevicePrinters {
    public static final int NO_PAPER = 1;
    public static final int OVERHEAT = 2;

    /** One printed chunk: the device's name, its text, and whether it was printed double size. */
    public static final class Line {
        public final String device;
        public final String text;
        public final boolean big;

        Line(String device, String text, boolean big) {
            this.device = device;
            this.text = text;
            this.big = big;
        }
    }

    private static final List<Line> LINES = new CopyOnWriteArrayList<>();
    private static final List<Object> ITEMS = new CopyOnWriteArrayList<>();
    private static volatile int fault;

    private DevicePrinters() {
    }

    /** Registers every device's printer service with Robolectric; call once a test's app exists. */
    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        add(app, LakalaPrinterService.class, "lkl_cloudpos_mid_service", new ComponentName(pkg, LakalaPrinterService.class.getName()));
        add(app, NewlandPrinterService.class, "nld_cloudpos_device_service", new ComponentName(pkg, NewlandPrinterService.class.getName()));
        add(app, WoyouPrinterService.class, "woyou.aidlservice.jiuiv5.IWoyouService", new ComponentName("woyou.aidlservice.jiuiv5", WoyouPrinterService.class.getName()));
        add(app, ShangruiPrinterService.class, null, new ComponentName("recieptservice.com.recieptservice", "recieptservice.com.recieptservice.service.PrinterService"));
        add(app, IPosPrintService.class, "com.iposprinter.iposprinterservice.IPosPrintService", new ComponentName("com.iposprinter.iposprinterservice", IPosPrintService.class.getName()));
    }

    private static void add(Application app, Class<? extends Service> cls, String action, ComponentName cn) {
        Service service = Robolectric.buildService(cls).create().get();
        List<Intent> intents = new ArrayList<>();
        intents.add(new Intent().setComponent(cn));
        if (action != null) {
            shadowOf(app.getPackageManager()).addServiceIfNotPresent(cn);
            shadowOf(app.getPackageManager()).addIntentFilterForService(cn, new IntentFilter(action));
            intents.add(new Intent(action));
            intents.add(new Intent(action).setPackage(cn.getPackageName()));
            intents.add(new Intent(action).setComponent(cn));
            intents.add(new Intent(action).setPackage(cn.getPackageName()).setComponent(cn));
        }
        for (Intent intent : intents)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, cn, service.onBind(intent));
    }

    /** 0 prints normally; NO_PAPER, OVERHEAT or any other code makes the next jobs fail with it. */
    public static void setFault(int code) {
        fault = code;
    }

    public static void reset() {
        LINES.clear();
        ITEMS.clear();
        fault = 0;
    }

    public static List<Line> lines() {
        return LINES;
    }

    /** The vendor objects handed over as they were (PrintItemObj of Lakala and Newland). */
    public static List<Object> items() {
        return ITEMS;
    }

    /** Everything printed so far, chunk after chunk, one per line. */
    public static String text() {
        StringBuilder sb = new StringBuilder();
        for (Line line : LINES)
            sb.append(line.text).append('\n');
        return sb.toString();
    }

    static int fault() {
        return fault;
    }

    static String faultText(int code) {
        return code == NO_PAPER ? "缺纸" : code == OVERHEAT ? "打印头过热" : "打印机错误(" + code + ")";
    }

    static void print(String device, String text, boolean big, Object item) {
        LINES.add(new Line(device, text, big));
        if (item != null)
            ITEMS.add(item);
    }
}
