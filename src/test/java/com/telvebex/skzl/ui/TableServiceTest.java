/*
 * Covers the table-service side of the app under Robolectric against StandInServers: login and its
 * settings, the table board, the me screen, opening and changing tables, bill printing, and the
 * room and table XML parsers. Static helpers build each started screen from the host's started
 * intents (started, next), hand result screens back to their caller (answer, choose, type) and
 * read the grid (grid, tables, tapTable). setUp restarts the server and drops EventBus's default
 * instance before every test. login() configures the store, logs in and waits for the board's four
 * tables, then settle lets 3 s of clock pass so the next screen can be built.
 */
package com.telvebex.skzl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telvebex.skzl.AppTest;
import com.telvebex.skzl.R;
import com.telvebex.skzl.dal.DataPersistenceHelper;
import com.telvebex.skzl.domain.PaySubmitInfo;
import com.telvebex.skzl.model.config.SKZLConfig;
import com.telvebex.skzl.model.db.ConfigDbHelper;
import com.telvebex.skzl.ui.custom.CusSettingItem;
import com.telvebex.skzl.ui.share.ConfirmBoxActivity;
import com.telvebex.skzl.ui.share.LoadingActivity;
import com.telvebex.skzl.ui.share.SKZLApplication;
import com.telvebex.skzl.ui.share.SettingListChooseActivity;
import com.telvebex.skzl.ui.share.SettingTextInputActivity;
import com.telvebex.skzl.ui.custom.CusClearEditText;
import com.telvebex.stubs.server.StandInServers;

import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.kyleduo.switchbutton.SwitchButton;
import com.telvebex.core.domain.TableInfo;
import com.telvebex.skzl.enums.TableAction;
import com.telvebex.skzl.event.TableEvent;
import com.telvebex.skzl.ui.custom.CusClearAndMoreInputLayout;
import com.telvebex.skzl.ui.custom.CusClearInputLayout;
import com.telvebex.skzl.ui.shangrui.ShangruiPrintActivity;
import com.telvebex.skzl.ui.share.MessageBoxActivity;
import com.telvebex.stubs.device.DevicePrinters;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TableServiceTest {
    /**
     * Restarted and reset before every test; tests read its desks, reports and printed records.
     */
    private StandInServers server;

    @Before
    public void setUp() {
        server = StandInServers.start();
        server.reset();
        // screens of earlier tests are never destroyed: drop their event subscriptions
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** The store settings a user leaves: a phone, the stand-in store server, no printer unless asked. */
    private SKZLConfig storeConfig() {
        // Changes the shared config in place and saves it; callers may keep changing the returned
        // object, as loginRefusals does with the port and standalone mode.
        SKZLConfig config = AppTest.config();
        config.DeviceType = 1;
        config.setIp("127.0.0.1");
        config.setPort("" + server.posPort());
        SKZLApplication.saveAppConfig(true);
        return config;
    }

    /** Lets 3 s pass, so the refresh header has closed before another screen is built. */
    static void settle() {
        // 300 steps of 10 ms make the 3 s; small steps let each timed message run at its own time
        // instead of all at once.
        for (int i = 0; i < 300; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            AppTest.stepIdle();
        }
    }

    /** Waits for the host to start cls. */
    static Intent started(Activity host, Class<?> cls) throws Exception {
        Intent[] hit = {null};
        AppTest.stepWaitFor(() -> {
            // Intents of other classes are consumed and dropped while searching; the loop stops at
            // the first match, and the wait repeats until one appears.
            for (Intent i; hit[0] == null && (i = shadowOf(host).getNextStartedActivity()) != null; )
                if (i.getComponent().getClassName().equals(cls.getName())) hit[0] = i;
            return hit[0] != null;
        });
        return hit[0];
    }

    /** Waits for the host to start cls and builds that screen from its intent. */
    static <T extends Activity> T next(Activity host, Class<T> cls) throws Exception {
        // The screen is built from the found intent and run through setup, so it sees the extras
        // its host sent.
        T screen = Robolectric.buildActivity(cls, started(host, cls)).setup().get();
        AppTest.stepIdle();
        return screen;
    }

    static LoginActivity typeLogin(String account, String password) {
        LoginActivity login = AppTest.start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edtAccount)).setText(account);
        ((EditText) login.findViewById(R.id.edtPwd)).setText(password);
        return login;
    }

    /** Logs cashier 001 in against the stand-in store server; the board it opens. */
    private HomeActivity login() throws Exception {
        storeConfig();
        LoginActivity login = typeLogin("001", "123");
        login.findViewById(R.id.btnLogin).performClick();
        HomeActivity home = next(login, HomeActivity.class);
        // The board counts as loaded once the grid holds the server's four tables.
        AppTest.stepWaitFor(() -> grid(home).getAdapter().getCount() == 4);
        settle();
        return home;
    }

    static GridView grid(Activity a) {
        return a.findViewById(R.id.gridTable);
    }

    /** Texts of the table cells as the grid shows them. */
    static List<String> tables(Activity a) {
        List<String> out = new ArrayList<>();
        GridView g = grid(a);
        // Each cell's texts are joined by spaces, giving for example name, persons and amount as
        // 大厅1 4人 47.00元.
        for (int i = 0; i < g.getAdapter().getCount(); i++) out.add(String.join(" ", AppTest.texts(g.getAdapter().getView(i, null, g))));
        return out;
    }

    static void tapTable(Activity a, String name) {
        GridView g = grid(a);
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            View cell = g.getAdapter().getView(i, null, g);
            // Compares the cell's first text with the name and clicks the tableCell view inside
            // it; cells come from getView, not from laid-out children.
            if (AppTest.texts(cell).get(0).equals(name)) cell.findViewById(R.id.tableCell).performClick();
        }
        AppTest.stepIdle();
    }

    static String loadingText(Activity host) throws Exception {
        LoadingActivity box = next(host, LoadingActivity.class);
        // Waits until the loading box finishes itself, then reads the message it was left showing.
        AppTest.stepWaitFor(box::isFinishing);
        return ((TextView) box.findViewById(R.id.tvMessage)).getText().toString();
    }

    /** Runs the screen the host started for a result, lets the user act on it, and hands its answer back. */
    static <T extends Activity> void answer(Activity host, Class<T> cls, Consumer<T> act) throws Exception {
        // The request is peeked before next consumes it, so receiveResult can match it to the
        // host's pending request.
        Intent request = shadowOf(host).peekNextStartedActivityForResult().intent;
        T screen = next(host, cls);
        act.accept(screen);
        AppTest.stepIdle();
        // The screen must have finished itself; only then are its result code and intent final.
        assertTrue(screen.isFinishing());
        shadowOf(host).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppTest.stepIdle();
    }

    static void choose(Activity host, View item, int position) throws Exception {
        item.performClick();
        answer(host, SettingListChooseActivity.class, s -> {
            ListView list = s.findViewById(R.id.listView);
            // Clicks the row at the given position in the picker, which sets the result the host
            // receives.
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        });
    }

    static void type(Activity host, View item, String text) throws Exception {
        item.performClick();
        answer(host, SettingTextInputActivity.class, s -> {
            ((CusClearEditText) s.findViewById(R.id.editText)).editor().setText(text);
            s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        });
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void storeSettingsFromLoginScreen() throws Exception {
        LoginActivity login = AppTest.start(LoginActivity.class);
        PaySubmitInfo kept = new PaySubmitInfo();
        kept.setOutFlowNo("T1");
        // A stored PaySubmitInfo is planted so the clear entry has something to remove.
        DataPersistenceHelper.savePaySubmitInfo(login, kept);
        login.findViewById(R.id.btnSetting).performClick();
        SettingInnerActivity s = next(login, SettingInnerActivity.class);

        // Position 1 is picked in both pickers: the device row then shows device_type_lakala and
        // the pay row pay_type_official, and each is saved as 2.
        choose(s, s.findViewById(R.id.settingDeviceType), 1);
        choose(s, s.findViewById(R.id.settingPayType), 1);
        type(s, s.findViewById(R.id.settingIp), "127.0.0.1");
        type(s, s.findViewById(R.id.settingPort), "" + server.posPort());
        CusSettingItem printer = s.findViewById(R.id.settingNetPrintName);
        // The net printer name row stays hidden until print mode 1 is chosen.
        assertEquals(View.GONE, printer.getVisibility());
        choose(s, s.findViewById(R.id.settingPrintMode), 1);
        assertEquals(View.VISIBLE, printer.getVisibility());
        type(s, printer, "厨房");
        assertEquals(s.getString(R.string.device_type_lakala), ((CusSettingItem) s.findViewById(R.id.settingDeviceType)).getContent());
        assertEquals(s.getString(R.string.pay_type_official), ((CusSettingItem) s.findViewById(R.id.settingPayType)).getContent());
        assertEquals(s.getString(R.string.setting_use_net_printer), ((CusSettingItem) s.findViewById(R.id.settingPrintMode)).getContent());

        s.findViewById(R.id.settingClearPaySubmitInfo).performClick();
        ConfirmBoxActivity confirm = next(s, ConfirmBoxActivity.class);
        // btnRight confirms the clear, which shows the clear_ok toast and empties the stored
        // PaySubmitInfo.
        confirm.findViewById(R.id.btnRight).performClick();
        AppTest.stepIdle();
        assertEquals(s.getString(R.string.clear_ok), toast());
        assertTrue(DataPersistenceHelper.restorePaySubmitInfo(s).isEmpty());

        // Back saves every value and finishes the screen, so the config read next holds them.
        s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(s.isFinishing());
        SKZLConfig saved = ConfigDbHelper.getAppConfig(s);
        assertEquals(2, saved.DeviceType);
        assertEquals(2, saved.getPayType());
        assertEquals("127.0.0.1", saved.getIp());
        assertEquals("" + server.posPort(), saved.getPort());
        assertEquals(1, saved.getPrintMode());
        assertEquals("厨房", saved.getNetPrinterName());
    }

    @Test
    public void settingsRequireServerAndPrinter() throws Exception {
        // Back refuses with a toast for each missing item in this order: IP, port, net printer
        // name, then in standalone mode the dog number.
        SKZLConfig config = AppTest.config();
        SettingInnerActivity s = AppTest.start(SettingInnerActivity.class);
        View back = ((com.telvebex.skzl.ui.custom.CusTitleBarLayout) s.findViewById(R.id.titleBar)).getNavButton();
        back.performClick();
        assertEquals(s.getString(R.string.setting_ip_hint), toast());
        type(s, s.findViewById(R.id.settingIp), "127.0.0.1");
        back.performClick();
        assertEquals(s.getString(R.string.setting_port_hint), toast());
        type(s, s.findViewById(R.id.settingPort), "8080");
        choose(s, s.findViewById(R.id.settingPrintMode), 1);
        back.performClick();
        assertEquals(s.getString(R.string.setting_net_printer_hint), toast());
        assertFalse(s.isFinishing());
        // The screen checks the same config object, so standalone mode applies at once; with
        // StandaloneDogNo filled, Back finishes even though the net printer name is still empty.
        config.setStandaloneMode(true);
        back.performClick();
        assertEquals(s.getString(R.string.setting_standalone_dogno_hint), toast());
        config.StandaloneDogNo = "8001";
        back.performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void loginOpensTableBoard() throws Exception {
        storeConfig();
        LoginActivity login = typeLogin("00x", "123");
        // A non-empty account shows the clear button; clearing it empties the account, and login
        // is disabled.
        View clear = login.findViewById(R.id.btnClearAccount);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertFalse(login.findViewById(R.id.btnLogin).isEnabled());
        ((EditText) login.findViewById(R.id.edtAccount)).setText("001");
        login.findViewById(R.id.btnHidePwd).performClick();
        // Showing the password swaps in HideReturnsTransformationMethod.
        assertTrue(((EditText) login.findViewById(R.id.edtPwd)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        ((SwitchButton) login.findViewById(R.id.swRememberAccAndPwd)).setChecked(true);
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(login.getString(R.string.login_loading), loadingText(login));
        next(login, HomeActivity.class);
        SKZLApplication app = SKZLApplication.getInstance();
        assertEquals("张三", app.getLoginUser().getUserName());
        assertEquals("8001", app.getStoreInfo().getDogNo());
        // Login also sends one report, whose text names partner 8001, the store's dog number.
        AppTest.stepWaitFor(() -> server.reports.size() == 1);
        assertTrue(server.reports.get(0).contains("partner=8001"));
        assertEquals("001", ConfigDbHelper.getAppConfig(login).getAccount());
        // back on the same login screen, logging in again opens the board again
        login.findViewById(R.id.btnLogin).performClick();
        // Settling here lets the board's refresh header close before the next login screen is
        // built.
        next(login, HomeActivity.class);
        settle();

        LoginActivity again = AppTest.start(LoginActivity.class);
        assertEquals("001", ((EditText) again.findViewById(R.id.edtAccount)).getText().toString());
        assertEquals("123", ((EditText) again.findViewById(R.id.edtPwd)).getText().toString());
        ((SwitchButton) again.findViewById(R.id.swRememberAccAndPwd)).setChecked(false);
        assertEquals("", ConfigDbHelper.getAppConfig(again).getAccount());
    }

    @Test
    public void loginRefusals() throws Exception {
        LoginActivity login = typeLogin("001", "123");
        login.findViewById(R.id.btnLogin).performClick();
        // With no device type chosen yet, login refuses with the choose-device hint.
        assertEquals(login.getString(R.string.device_type_choose_hint2), toast());

        SKZLConfig config = storeConfig();
        login = typeLogin("001", "");
        // An empty password disables the button, and a click still shows the password hint.
        assertFalse(login.findViewById(R.id.btnLogin).isEnabled());
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(login.getString(R.string.password_hint), toast());

        login = typeLogin("001", "999");
        login.findViewById(R.id.btnLogin).performClick();
        // The server refuses the wrong password, and its message shows in the loading box.
        assertEquals("用户名或密码错误", loadingText(login));

        // Binding port 0 takes a free port; closing it leaves a port with no listener, so the
        // connection fails, login_failed shows and no user is set.
        ServerSocket closed = new ServerSocket(0);
        config.setPort("" + closed.getLocalPort());
        closed.close();
        login = typeLogin("001", "123");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(login.getString(R.string.login_failed), loadingText(login));
        assertEquals(null, SKZLApplication.getInstance().getLoginUser());

        config.setStandaloneMode(true);
        // In standalone mode the button carries login_standalone_mode, and a click starts
        // SAMHomeActivity.
        login = AppTest.start(LoginActivity.class);
        Button go = login.findViewById(R.id.btnLogin);
        assertEquals(login.getString(R.string.login_standalone_mode), go.getText().toString());
        go.performClick();
        started(login, SAMHomeActivity.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tableBoardRoomsTablesAndReload() throws Exception {
        HomeActivity home = login();
        // The four tables come in this order with persons and amount; only 大厅1 carries a bill.
        assertEquals(Arrays.asList("大厅1 4人 47.00元", "大厅2 0人 0.00元", "大厅3 0人 0.00元", "包间1 2人 0.00元"), tables(home));
        RecyclerView rooms = home.findViewById(R.id.rvRoom);
        List<String> shown = AppTest.texts(rooms);
        // The room bar lists an all entry plus each room's number and name.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("全部", "01", "大厅", "02", "包间")));
        TextView name = rooms.getChildAt(0).findViewById(R.id.roomName);
        assertEquals("room name not cut off", name.getLayout().getHeight(), name.getHeight());
        for (int i = 0; i < rooms.getChildCount(); i++)
            if (AppTest.texts(rooms.getChildAt(i)).contains("包间")) rooms.getChildAt(i).performClick();
        AppTest.stepIdle();
        assertEquals(Arrays.asList("包间1 2人 0.00元"), tables(home));

        // After the server's count changes, posting a Reload TableEvent makes the board fetch the
        // tables again and show 5 persons.
        server.desks.get("B01").cust = 5;
        EventBus.getDefault().post(tableEvent());
        AppTest.stepWaitFor(() -> tables(home).get(0).contains("5人"));

        tapTable(home, "包间1");
        started(home, TableDetailActivity.class);
        // Tapping a table stores it as selectedTableInfo before the detail screen opens.
        assertEquals("B01", SKZLApplication.getInstance().selectedTableInfo.DeskNo);

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first Back only shows the exit tip; the second one finishes the board.
        assertEquals(home.getString(R.string.exit_app_tip), toast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    static TableEvent tableEvent() {
        TableEvent e = new TableEvent();
        e.setAction(TableAction.Reload);
        return e;
    }

    @Test
    public void profileSettingsAboutLogout() throws Exception {
        HomeActivity home = login();
        // tbm2 opens the me screen, which shows the logged-in user's name.
        home.findViewById(R.id.tbm2).performClick();
        MeActivity me = next(home, MeActivity.class);
        assertEquals("张三", ((TextView) me.findViewById(R.id.tvAccountName)).getText().toString());
        ListView list = me.findViewById(R.id.listMe);
        // Item 0 opens the settings screen and item 2 opens About.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        started(me, SettingInnerActivity.class);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        started(me, AboutActivity.class);
        // Logout clears the user, finishes both the me screen and the board, and starts login.
        me.findViewById(R.id.btnLogout).performClick();
        assertEquals(null, SKZLApplication.getInstance().getLoginUser());
        assertTrue(me.isFinishing() && home.isFinishing());
        started(me, LoginActivity.class);
    }

    /** Opens the detail screen for a table tapped on the board. */
    static TableDetailActivity detail(HomeActivity home, String name) throws Exception {
        // Settling first lets a refresh header left by the previous screen close before the table
        // is tapped.
        settle();
        tapTable(home, name);
        return next(home, TableDetailActivity.class);
    }

    /** Opens the table's bill from the board and waits until its amount due shows. */
    static TableDetailActivity bill(HomeActivity home, String name, String due) throws Exception {
        TableDetailActivity d = detail(home, name);
        d.findViewById(R.id.btnTablePrint).performClick();
        // btnTablePrint loads the bill; the wait compares the shown due with the expected text.
        AppTest.stepWaitFor(() -> due.equals(((TextView) d.findViewById(R.id.tvTotalPay)).getText().toString()));
        return d;
    }

    @Test
    public void tableDetailOpenChangeBillPrint() throws Exception {
        HomeActivity home = login();
        TableDetailActivity d = detail(home, "大厅2");
        // An empty table shows its name with the desk number, 0 persons and 0.00 as its first
        // three texts.
        assertEquals(Arrays.asList("大厅2(A02)", "0人", "0.00元"), AppTest.texts(d.findViewById(R.id.container)).subList(0, 3));
        d.findViewById(R.id.btnTableOpen).performClick();
        AppTest.stepIdle();
        ((CusClearInputLayout) d.findViewById(R.id.edtCusCount)).getEditor().setText("3");
        assertEquals("001", ((CusClearInputLayout) d.findViewById(R.id.edtWaiterAccount)).getEditor().getText().toString());
        d.findViewById(R.id.btnConfirm).performClick();
        // Confirm opens the desk at the server and finishes the detail; the board then shows 3
        // persons in its second cell.
        AppTest.stepWaitFor(d::isFinishing);
        assertTrue(server.desks.get("A02").open);
        AppTest.stepWaitFor(() -> tables(home).get(1).contains("3人"));

        d = detail(home, "大厅2");
        d.findViewById(R.id.btnTableChange).performClick();
        AppTest.stepIdle();
        ((CusClearAndMoreInputLayout) d.findViewById(R.id.edtTableTo)).getCusMore().performClick();
        AppTest.stepIdle();
        // dd copies d so the lambdas below capture an effectively final reference.
        TableDetailActivity dd = d;
        AppTest.stepWaitFor(() -> grid(dd) != null && grid(dd).getAdapter().getCount() == 1);
        assertEquals("大厅3", AppTest.texts(grid(d).getAdapter().getView(0, null, grid(d))).get(0));
        tapTable(d, "大厅3");
        // Confirm in the table list fragment fills the target field with desk A03.
        d.getFragmentManager().findFragmentByTag("tableListFrament").getView().findViewById(R.id.btnConfirm).performClick();
        AppTest.stepIdle();
        CusClearAndMoreInputLayout to = d.findViewById(R.id.edtTableTo);
        assertEquals("A03", to.getEditor().getText().toString());
        d.findViewById(R.id.btnConfirm).performClick();
        AppTest.stepWaitFor(dd::isFinishing);
        // The change moves the open desk from A02 to A03, and the board's third cell then shows
        // its 3 persons.
        assertTrue(server.desks.get("A03").open && !server.desks.get("A02").open);
        AppTest.stepWaitFor(() -> tables(home).get(2).startsWith("大厅3 3人"));

        // Print mode 1 with a printer name sends printing through the store server.
        AppTest.config().setPrintMode(1);
        AppTest.config().setNetPrinterName("厨房");
        SKZLApplication.saveAppConfig(true);
        d = bill(home, "大厅1", "47.00");
        TableDetailActivity db = d;
        // The bill's three lines total 7.00 in quantity and 47.00 in amount: 1 + 4 + 2 and 28 + 8
        // + 11.
        assertEquals(3, ((ListView) d.findViewById(R.id.listBill)).getAdapter().getCount());
        assertEquals("7.00", ((TextView) d.findViewById(R.id.tvTotalAmount)).getText().toString());
        assertEquals("47.00", ((TextView) d.findViewById(R.id.tvTotalSubtotal)).getText().toString());
        // The print text built for the bill is read by reflection; its line starting with the
        // total title and a space must carry the same two totals.
        String bill = ReflectionHelpers.getField(d.getFragmentManager().findFragmentById(R.id.container), "printBillInfo");
        String total = "";
        for (String line : bill.split("\r\n")) if (line.startsWith(d.getString(R.string.title_total) + " ")) total = line;
        // substring(2) drops a two-character title, then runs of spaces split the rest into the
        // two totals.
        assertEquals(bill, Arrays.asList("7.00", "47.00"), Arrays.asList(total.substring(2).trim().split(" +")));
        assertTrue(d.findViewById(R.id.btnPay).isEnabled());
        d.findViewById(R.id.btnPrint).performClick();
        AppTest.stepWaitFor(() -> server.printed.size() == 1);
        // Net printing sends the desk and printer name, recorded by the server as A01|厨房.
        assertEquals("A01|厨房", server.printed.get(0));
        AppTest.stepWaitFor(() -> db.getString(R.string.print_send_netprinter).equals(toast()));
    }

    @Test
    public void emptyBillReturnsToMenuAndLocalPrintOnTheDevice() throws Exception {
        HomeActivity home = login();
        TableDetailActivity d = detail(home, "包间1");
        d.findViewById(R.id.btnTablePrint).performClick();
        // An empty bill is answered with a message box; confirming it returns to the table menu,
        // where btnTableOpen exists again.
        MessageBoxActivity box = next(d, MessageBoxActivity.class);
        assertEquals("台位[包间1]没有消费", ((TextView) box.findViewById(R.id.tvMessage)).getText().toString());
        box.findViewById(R.id.btnConfirm).performClick();
        AppTest.stepWaitFor(() -> d.findViewById(R.id.btnTableOpen) != null);

        d.findViewById(R.id.btnTablePrint).performClick();
        AppTest.stepWaitFor(() -> d.findViewById(R.id.btnPrint) != null);
        // the bill's load has answered (its empty-bill box is up) before print sends: two store
        // requests at once can trip the HTTP library's shared connection context
        started(d, MessageBoxActivity.class);
        d.findViewById(R.id.btnPrint).performClick();
        AppTest.stepWaitFor(() -> server.printed.size() == 1);
        // The print request is recorded with NeedResultDataList in place of a printer name.
        assertEquals("B01|NeedResultDataList", server.printed.get(0));

        DevicePrinters.reset();
        DevicePrinters.install();
        // Device type 6 sends printing to the device printer through ShangruiPrintActivity; reset
        // and install prepare the captured print jobs.
        AppTest.config().DeviceType = 6;
        SKZLApplication.saveAppConfig(true);
        TableDetailActivity b = bill(home, "大厅1", "47.00");
        b.findViewById(R.id.btnPrint).performClick();
        ShangruiPrintActivity screen = next(b, ShangruiPrintActivity.class);
        AppTest.waitFor(screen::isFinishing);
        List<String> rows = new ArrayList<>();
        // Separator lines starting with - are dropped and runs of spaces are collapsed, so column
        // padding does not matter.
        for (String line : DevicePrinters.lines().get(0).text.split("\r\n"))
            if (!line.startsWith("-")) rows.add(line.trim().replaceAll(" +", " "));
        assertEquals(Arrays.asList("名称 数量 小计", "宫保鸡丁 1.0份 28.00", "米饭 4.0碗 8.00", "可乐 2.0瓶 11.00",
                "合计 7.00 47.00", "应付 47.00"), rows);
    }

    @Test
    public void roomAndTableParsing() {
        // Parsing one room yields an all entry at index 0 before it; an empty list yields nothing,
        // not even that entry.
        List<com.telvebex.core.domain.RoomInfo> rooms = com.telvebex.core.domain.RoomInfo.parseRoomInfo(
                "<ReturnList><Data><Row roomno=\"01\" roomName=\"大厅\"/></Data></ReturnList>");
        assertEquals(Arrays.asList("全部", "01"), Arrays.asList(rooms.get(0).getNo(), rooms.get(1).getNo()));
        assertTrue(com.telvebex.core.domain.RoomInfo.parseRoomInfo("<ReturnList/>").isEmpty());
        // The rows are reordered: C, which has no orderNo, comes first, then A with orderNo 1 and
        // B with orderNo 2.
        List<TableInfo> tables = TableInfo.parseTableInfo("<ReturnList><Data>"
                + "<Row deskNo=\"B\" useIndex=\"0\" orderNo=\"2\" TotalAmt=\"0\"/>"
                + "<Row deskNo=\"A\" useIndex=\"1\" orderNo=\"1\" TotalAmt=\"12.345\"/>"
                + "<Row deskNo=\"C\" useIndex=\"1\" TotalAmt=\"1\"/></Data></ReturnList>");
        assertEquals("C", tables.get(0).DeskNo);
        assertEquals("A", tables.get(1).DeskNo);
        // useIndex 1 makes A open, and useIndex 0 makes B ready.
        assertTrue(tables.get(1).isOpen() && tables.get(2).isReady());
        // TotalAmt is rounded to two places, so 12.345 becomes 12.35.
        assertEquals("12.35", tables.get(1).TotalAmt);
        // Input that is not XML yields an empty list rather than an error.
        assertTrue(TableInfo.parseTableInfo("bad").isEmpty());
    }
}
