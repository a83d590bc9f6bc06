/*
 * Drives PayHome's drawer on each device type and checks what DevicePrinters recorded: which rows
 * were large, the feed lines after them, the result code and the toast. tapDrawer saves the device
 * type, opens the drawer and clicks an item by its label; printTest and run then build the print
 * screen PayHome started and poll until it finishes. Fault codes set on DevicePrinters make each
 * screen cancel with its own message, and Robolectric's Bluetooth shadows provide the adapter,
 * devices and socket.
 */
package com.telvebex.skzl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.media.SoundPool;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.core.print.builder.PrintStringBuilder;
import com.telvebex.core.print.entity.ColumnBlock;
import com.telvebex.core.print.utils.PrintHelper;
import com.telvebex.skzl.AppTest;
import com.telvebex.skzl.R;
import com.telvebex.skzl.activity.ipos.IPosPrintActivity;
import com.telvebex.skzl.activity.newland.NewlandPrintActivity;
import com.telvebex.skzl.ui.lakala.LakalaPrintActivity;
import com.telvebex.skzl.ui.share.BluetoothDeviceSearchActivity;
import com.telvebex.skzl.ui.share.SKZLApplication;
import com.telvebex.skzl.ui.shangrui.ShangruiPrintActivity;
import com.telvebex.skzl.ui.woyouxinxi.WoyouxinxiPrintActivity;
import com.telvebex.stubs.device.DevicePrinters;
import com.telvebex.stubs.server.StandInServers;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Drawer print test and sound test on each device type; what each printer stand-in received. */
@RunWith(RobolectricTestRunner.class)
public class DevicePrintTest {
    /** Rows of the sample receipt printed large: store name, type, amount. */
    private static final List<Boolean> BIG = Arrays.asList(true, false, true, true, false, false, false, false);

    @Before
    public void setUp() {
        StandInServers.start().reset();
        DevicePrinters.reset();
        DevicePrinters.install();
    }

    /** Sets the device type, starts PayHome and taps a drawer item by its name. */
    private PayHomeActivity tapDrawer(int deviceType, int item) {
        // cashierConfig has already saved its settings, so the device type set after it needs a
        // second save before PayHome reads the config.
        AppTest.cashierConfig().DeviceType = deviceType;
        SKZLApplication.saveAppConfig(true);
        PayHomeActivity home = AppTest.start(PayHomeActivity.class);
        // The drawer slides in by animation; settle draws it through to the end so the menu's
        // RecyclerView has laid out its rows before they are searched.
        AppTest.clickNavigation(home.toolbar);
        AppTest.settle(home);
        RecyclerView nav = home.findViewById(R.id.listNavMenu);
        // A row matches when any visible text in it equals the item's label; only rows currently
        // laid out are seen.
        for (int i = 0; i < nav.getChildCount(); i++)
            if (AppTest.texts(nav.getChildAt(i)).contains(home.getString(item))) nav.getChildAt(i).performClick();
        AppTest.idle();
        return home;
    }

    /** Runs the print screen PayHome started until it finishes. */
    private Activity printTest(int deviceType, Class<? extends Activity> screen) throws Exception {
        // getNextStartedActivityForResult is null, and this line throws, when PayHome started no
        // screen.
        Intent started = shadowOf(tapDrawer(deviceType, R.string.print_test)).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return run(screen, started);
    }

    private static Activity run(Class<? extends Activity> screen, Intent intent) throws Exception {
        // waitFor runs main-looper tasks between checks until the screen finishes itself, or fails
        // after 10 s.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        AppTest.waitFor(activity::isFinishing);
        return activity;
    }

    /**
     * Returns the large flags of the first rows printed lines; subList throws if fewer lines came.
     */
    private static List<Boolean> big(int rows) {
        List<Boolean> out = new ArrayList<>();
        for (DevicePrinters.Line line : DevicePrinters.lines().subList(0, rows)) out.add(line.big);
        return out;
    }

    /**
     * Returns the texts from index from to the end, e.g. the feed lines after the 8 receipt rows.
     */
    private static List<String> texts(int from) {
        List<String> out = new ArrayList<>();
        for (DevicePrinters.Line line : DevicePrinters.lines().subList(from, DevicePrinters.lines().size())) out.add(line.text);
        return out;
    }

    private static String storeName() {
        return RuntimeEnvironment.getApplication().getString(R.string.store_name);
    }

    @Test
    public void bluetoothPrinterListsDevicesConnectsAndSendsReceipt() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice bonded = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(bonded).setName("小票打印机");
        shadowOf(bonded).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(bonded));
        Intent started = shadowOf(tapDrawer(1, R.string.print_test)).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(BluetoothDeviceSearchActivity.class, started).setup().get();
        // 600 ms of looper time lets the screen's delayed step run, after which discovery is under
        // way.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(adapter.isDiscovering());
        BluetoothDevice found = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(found).setName("附近设备");
        // A found broadcast adds a second, unbonded device as discovery would.
        screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        AppTest.idle();
        ListView list = screen.findViewById(R.id.listDevice);
        AppTest.settle(screen);
        // Each list row shows a name then its bond label; here the bonded printer comes first.
        assertEquals(Arrays.asList("小票打印机", screen.getString(R.string.binded), "附近设备", screen.getString(R.string.not_binded)), AppTest.texts(list));

        list.performItemClick(list.getChildAt(0), 0, 0);
        AppTest.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Reads back the bytes the screen wrote through the device's RFCOMM socket; available()
        // covers the whole buffer here.
        InputStream sink = shadowOf(bonded.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        byte[] sent = new byte[sink.available()];
        assertEquals(sent.length, sink.read(sent));
        String receipt = started.getStringExtra("printBillInfo");
        assertTrue(receipt.contains(storeName()));
        // The bytes must be ESC @ followed by the receipt text encoded as GBK, so a change to
        // either the prefix or the charset fails here.
        assertEquals("\u001b@" + receipt, new String(sent, "GBK"));
    }

    @Test
    public void lakalaPrintsDoubleWidthRowsAndFeed() throws Exception {
        // With device type 2, the 8 receipt rows carry the BIG pattern, the store name is in the
        // first row, and 4 newline-only lines follow as feed.
        Activity screen = printTest(2, LakalaPrintActivity.class);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(BIG, big(8));
        assertTrue(DevicePrinters.lines().get(0).text.contains(storeName()));
        assertEquals(Collections.nCopies(4, "\n"), texts(8));
        assertEquals(screen.getString(R.string.lakala_printer_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sunmiPrintsReceiptWithFeed() throws Exception {
        // Device type 3 sends the whole receipt as one text line, not large, with six CRLF pairs
        // appended as feed.
        Intent started = shadowOf(tapDrawer(3, R.string.print_test)).getNextStartedActivityForResult().intent;
        Activity screen = run(WoyouxinxiPrintActivity.class, started);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(Collections.singletonList(started.getStringExtra("printBillInfo") + String.join("", Collections.nCopies(6, "\r\n"))), texts(0));
        assertEquals(Collections.singletonList(false), big(1));
    }

    @Test
    public void shangruiPrintsReceiptText() throws Exception {
        // Device type 6 sends the receipt text unchanged as a single line, with nothing appended.
        Intent started = shadowOf(tapDrawer(6, R.string.print_test)).getNextStartedActivityForResult().intent;
        Activity screen = run(ShangruiPrintActivity.class, started);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(Collections.singletonList(started.getStringExtra("printBillInfo")), texts(0));
    }

    @Test
    public void iPosPrintsRowsBlankLinesThenPerforms() throws Exception {
        // Device type 4 prints the 8 rows, then 10 empty lines as feed.
        Activity screen = printTest(4, IPosPrintActivity.class);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(BIG, big(8));
        assertEquals(Collections.nCopies(10, ""), texts(8));
    }

    @Test
    public void newlandOpensPrintsTextAndStarts() throws Exception {
        // Device type 5 prints the 8 rows, then 12 lines holding only a carriage return.
        Activity screen = printTest(5, NewlandPrintActivity.class);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(BIG, big(8));
        assertEquals(Collections.nCopies(12, "\r"), texts(8));
    }

    @Test
    public void noDeviceChosenShowsHint() {
        // Device type 0 means no device is chosen, and tapping print test shows the
        // choose-a-device hint.
        PayHomeActivity home = tapDrawer(0, R.string.print_test);
        assertEquals(home.getString(R.string.device_type_choose_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void soundTestPlaysPayOkThreeTimes() {
        PayHomeActivity home = tapDrawer(1, R.string.sound_test);
        // soundPool is private and is read by reflection; marking R.raw.payok loaded fires the
        // load listener, which then plays it.
        SoundPool pool = ReflectionHelpers.getField(home, "soundPool");
        shadowOf(pool).notifyResourceLoaded(R.raw.payok, true);
        // A SoundPool loop count of 2 means two repeats after the first play, three plays in all.
        assertEquals(2, shadowOf(pool).getResourcePlaybacks(R.raw.payok).get(0).loop);
    }

    @Test
    public void receiptRowsHalveWidthWhenDoubled() {
        // Device type 0 and the sound item only bring up a home screen; printTest() is then called
        // directly to build the sample receipt.
        PayHomeActivity home = tapDrawer(0, R.string.sound_test);
        PrintStringBuilder receipt = home.printTest();
        List<Boolean> doubled = new ArrayList<>();
        for (ArrayList<ColumnBlock> row : receipt.getPrintRowsArray()) {
            int width = 0;
            boolean dw = false;
            for (ColumnBlock block : row) {
                width += PrintHelper.printStringLength(block.getContent());
                dw |= block.isDoubleWidth();
            }
            // printStringLength counts CJK characters as 2. A row holding any double-width block
            // must fill 16 columns, since each character takes twice the paper, while other rows
            // fill all 32.
            assertEquals(dw ? 16 : 32, width);
            doubled.add(dw);
        }
        assertEquals(BIG, doubled);
    }

    @Test
    public void deviceErrorsCancelWithTheirMessage() throws Exception {
        // A bare activity hosts each print screen, so each screen's result and toast can be
        // checked one at a time.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<ArrayList<ColumnBlock>> rows = new ArrayList<>(Collections.singletonList(
                new ArrayList<>(Collections.singletonList(new ColumnBlock("合计", true)))));
        String error = host.getString(R.string.lakala_printer_error);
        // LakalaPrintActivity appends the message of fault codes 1 and 2 in parentheses, and for
        // an unlisted code, 7 here, it appends '(code:7)'.
        String[][] lakala = {{"1", "(" + host.getString(R.string.lakala_printer_error_no_paper) + ")"},
                {"2", "(" + host.getString(R.string.lakala_printer_error_temp_hight) + ")"}, {"7", "(code:7)"}};
        for (String[] c : lakala) {
            DevicePrinters.setFault(Integer.parseInt(c[0]));
            // The 4, 10 and 12 passed to the row screens equal the feed-line counts seen in the
            // print tests above.
            LakalaPrintActivity.actionStartForResult(host, rows, 4, 0);
            assertCancelled(host, LakalaPrintActivity.class, error + c[1]);
        }
        // The same no-paper fault is worded differently by each screen: the plain error, the error
        // with a detail in parentheses, or the no-paper text alone.
        DevicePrinters.setFault(DevicePrinters.NO_PAPER);
        WoyouxinxiPrintActivity.actionStartForResult(host, "合计", 0);
        assertCancelled(host, WoyouxinxiPrintActivity.class, error);
        ShangruiPrintActivity.actionStartForResult(host, "合计", 0);
        assertCancelled(host, ShangruiPrintActivity.class, error + "(缺纸)");
        IPosPrintActivity.actionStartForResult(host, rows, 10, 0);
        assertCancelled(host, IPosPrintActivity.class, host.getString(R.string.lakala_printer_error_no_paper));
        DevicePrinters.setFault(DevicePrinters.OVERHEAT);
        IPosPrintActivity.actionStartForResult(host, rows, 10, 0);
        assertCancelled(host, IPosPrintActivity.class, host.getString(R.string.lakala_printer_error_temp_hight));
        // NewlandPrintActivity appends the raw fault number to the error text.
        DevicePrinters.setFault(3);
        NewlandPrintActivity.actionStartForResult(host, rows, 12, 0);
        assertCancelled(host, NewlandPrintActivity.class, error + 3);
        // No screen printed any line while a fault was set.
        assertTrue(DevicePrinters.lines().isEmpty());

        // Clears the fault and makes the printer service unbindable, so ShangruiPrintActivity
        // cannot reach its printer and cancels with the not-found text.
        DevicePrinters.setFault(0);
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName("recieptservice.com.recieptservice", "recieptservice.com.recieptservice.service.PrinterService"));
        ShangruiPrintActivity.actionStartForResult(host, "合计", 0);
        assertCancelled(host, ShangruiPrintActivity.class, host.getString(R.string.lakala_printer_not_found));
    }

    @Test
    public void bluetoothOffAsksToEnableAndFailedConnectCancels() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With Bluetooth off, the search screen asks the system to enable it after the same 600 ms
        // step.
        shadowOf(adapter).setEnabled(false);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BluetoothDeviceSearchActivity.actionStartForResult(host, "合计", true, 0);
        Activity screen = Robolectric.buildActivity(BluetoothDeviceSearchActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        shadowOf(adapter).setEnabled(true);
        shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(adapter.isDiscovering());

        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        // The connect exception set on the device's socket shadow makes the screen's connect
        // attempt fail after the tap.
        shadowOf(socket).setConnectException(new java.io.IOException("refused"));
        socket.close();
        screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        AppTest.idle();
        ListView list = screen.findViewById(R.id.listDevice);
        AppTest.settle(screen);
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppTest.waitFor(screen::isFinishing);
        // A failed connect cancels the screen and shows the connect-failed toast.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals(screen.getString(R.string.connect_printer_failed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Runs the screen the host started last until it finishes, then idles so a toast posted on
     * finishing is shown. showedToast searches every toast, not only the latest, because several
     * screens toast in one test.
     */
    private static void assertCancelled(Activity host, Class<? extends Activity> screen, String toast) throws Exception {
        Activity activity = run(screen, shadowOf(host).getNextStartedActivityForResult().intent);
        AppTest.idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(toast + " not shown", ShadowToast.showedToast(toast));
    }
}
