/*
 * Lets the user pick a Bluetooth printer, prints one block of text to it, and returns RESULT_OK or
 * RESULT_CANCELED to the caller. onCreate registers for EventBus. Then, 500 ms later,
 * startSeaching registers the broadcast receiver, lists the bonded devices, and either asks the
 * user to enable Bluetooth or starts discovery. The receiver and onActivityResult keep the shared
 * device list and its adapter current. Tapping a row hands the device to a PrintUtil that connects
 * on a background thread, and the BluetoothEvent that follows drives the reset, print and finish
 * steps through printCancel or printSuccess.
 */
package com.telvebex.skzl.ui.share;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;
import com.telvebex.skzl.common.PrintUtil;
import com.telvebex.skzl.enums.BluetoothState;
import com.telvebex.skzl.event.BluetoothEvent;

import java.util.ArrayList;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BluetoothDeviceSearchActivity extends BaseActivity {
    /**
     * Request code for the system enable-Bluetooth dialog; onActivityResult acts only on results
     * that carry this code.
     */
    private static final int RQ_ACTION_REQUEST_ENABLE = 10;

    private ProgressBar progressBar;
    private TextView tvMessage;
    private ListView listViewDevice;

    /**
     * Null on hardware without Bluetooth; startSeaching checks for this before any other adapter
     * call, and onDestroy guards cancelDiscovery with the same check.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Created on the first row tap and reused by later taps; onDestroy disconnects it only if it
     * was created.
     */
    private PrintUtil util;
    /**
     * Backing list for the ListView: row position i in the adapter and in the click listener is
     * index i here, so every change must be followed by notifyDataSetChanged.
     */
    private ArrayList<BluetoothDevice> listDeviceData = new ArrayList<>();
    private DeviceListAdapter deviceListAdapter;
    private String printBillInfo;
    private boolean autoHideWhenSuccess;
    private boolean receiverRegistered;

    public static void actionStartForResult(Context context, String printBillInfo, boolean autoHideWhenSuccess, int requestCode) {
        // A null print text becomes the empty string, which onEventMainThread rejects with
        // print_content_empty once the printer has connected.
        if (printBillInfo == null) {
            printBillInfo = StringUtil.emptyString();
        }

        // The context must be an Activity, because the intent is launched through a cast to
        // Activity with startActivityForResult.
        Intent it = new Intent(context, BluetoothDeviceSearchActivity.class);
        it.putExtra("printBillInfo", printBillInfo);
        it.putExtra("autoHideWhenSuccess", autoHideWhenSuccess);
        ((Activity) context).startActivityForResult(it, requestCode);
    }

    private void initIntent() {
        Intent it = getIntent();
        printBillInfo = it.getStringExtra("printBillInfo");
        // A missing extra reads as false.
        autoHideWhenSuccess = it.getBooleanExtra("autoHideWhenSuccess", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title is removed before super.onCreate and setContentView, because Android only
        // accepts window features before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_sch);
        hideKeyboard();

        tvMessage = (TextView) findViewById(R.id.tvMessage);
        listViewDevice = (ListView) findViewById(R.id.listDevice);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // init display
        progressBar.setVisibility(View.VISIBLE);
        tvMessage.setText(getString(R.string.bluetooth_open_start));

        initIntent();

        // Paired with unregister in onDestroy; without it, the BluetoothEvent posted after a
        // connect attempt never reaches onEventMainThread.
        EventBus.getDefault().register(this);

        // wait for a while
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startSeaching();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        if (bluetoothAdapter != null) {
            // Discovery is adapter-wide, so an active scan is cancelled here rather than left
            // running after the screen closes.
            bluetoothAdapter.cancelDiscovery();
        }
        // The receiver is only registered once startSeaching has run, after the first 500 ms.
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }

        if (util != null) {
            util.disconnect();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The spinner is hidden for every result before the code is checked; a later discovery
        // start shows it again through ACTION_DISCOVERY_STARTED.
        progressBar.setVisibility(View.INVISIBLE);
        if (requestCode == RQ_ACTION_REQUEST_ENABLE) {
            // Reads the adapter state instead of resultCode; a state that is neither ON nor OFF,
            // such as still turning on, does nothing here, and the receiver's ACTION_STATE_CHANGED
            // branch starts discovery when STATE_ON arrives.
            int state = bluetoothAdapter.getState();
            if (state == BluetoothAdapter.STATE_ON) {
                bluetoothAdapter.startDiscovery();
            } else if (state == BluetoothAdapter.STATE_OFF) {
                printCancel(getString(R.string.bluetooth_open_failed));
            }
        }
    }

    private void startSeaching() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered before the null-adapter check, so the early return still leaves
        // receiverRegistered true and onDestroy unregisters the receiver.
        registerReceiver(receiver, filter);
        receiverRegistered = true;

        deviceListAdapter = new DeviceListAdapter();
        listViewDevice.setAdapter(deviceListAdapter);
        listViewDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes listDeviceData directly, because the adapter reads the same
                // list.
                listItemSelected(listDeviceData.get(i));
            }
        });

        // Without an adapter, the activity cancels with no_bluetooth_func and the list stays
        // empty.
        if (bluetoothAdapter == null) {
            printCancel(getString(R.string.no_bluetooth_func));
            return;
        }

        if (bluetoothAdapter.isEnabled()) {
            // Devices that are already paired appear at once, before discovery reports anything;
            // the contains check keeps a device from being listed twice.
            Set<BluetoothDevice> bonded = bluetoothAdapter.getBondedDevices();
            if (bonded.size() > 0) {
                for (BluetoothDevice tmp : bonded) {
                    if (!listDeviceData.contains(tmp)) {
                        listDeviceData.add(tmp);
                    }
                }
                deviceListAdapter.notifyDataSetChanged();
            }
        }

        if (!bluetoothAdapter.isEnabled()) {
            // The system dialog asks the user to turn Bluetooth on, and its outcome arrives in
            // onActivityResult under RQ_ACTION_REQUEST_ENABLE.
            Intent it = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(it, RQ_ACTION_REQUEST_ENABLE);
        } else {
            bluetoothAdapter.startDiscovery();
        }
    }

    private void listItemSelected(final BluetoothDevice device) {
        try {
            if (util == null) {
                util = new PrintUtil(bluetoothAdapter);
            }

            // The loading view stays up until onEventMainThread calls hideLoading on the connect
            // result.
            showLoading(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The connect call runs on a new thread after a 1000 ms pause, off the UI
                        // thread. Exceptions there are caught inside the thread, so the outer
                        // catch only covers creating PrintUtil and starting the thread.
                        Thread.sleep(1000);
                        util.connect(device.getAddress());
                    } catch (Exception e) {
                    }
                }
            }).start();
        } catch (Exception ex) {
            showShortToast(R.string.connect_printer_failed);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BluetoothEvent event) {
        hideLoading();
        // Any state other than ConnectSuccess cancels with connect_printer_failed.
        if (event.getState() == BluetoothState.ConnectSuccess) {
            // sendPrinterCommand(0) must return true before any text is sent; false cancels with
            // reset_printer_failed.
            if (!util.sendPrinterCommand(0)) {
                printCancel(getString(R.string.reset_printer_failed));
                return;
            }

            // print
            if (StringUtil.isNullOrTrimEmpty(printBillInfo)) {
                printCancel(getString(R.string.print_content_empty));
                return;
            }

            boolean isSuccess = util.sendPrinterData(printBillInfo);
            // A failed send only shows a toast; the activity stays open and the list can be tapped
            // again.
            if (isSuccess) {
                printSuccess();
            } else {
                showShortToast(R.string.print_failed);
            }
        } else {
            printCancel(getString(R.string.connect_printer_failed));
        }
    }

    private void printCancel() {
        // runOnUiThread lets each end path be called from any thread, and it runs at once when
        // already on the UI thread. This form always shows the fixed lakala_printer_error text.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.INVISIBLE);
                tvMessage.setText(getString(R.string.lakala_printer_error));
                showShortToast(R.string.lakala_printer_error);

                Intent it = new Intent();
                setResult(RESULT_CANCELED, it);
                finish();
            }
        });
    }

    private void printCancel(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.INVISIBLE);
                // The message appears both in tvMessage and in a toast, and then finish() returns
                // RESULT_CANCELED with an empty intent.
                tvMessage.setText(msg);
                showShortToast(msg);

                Intent it = new Intent();
                setResult(RESULT_CANCELED, it);
                finish();
            }
        });
    }

    private void printSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.INVISIBLE);
                tvMessage.setText(getString(R.string.lakala_printer_success));
                showShortToast(R.string.lakala_printer_success);

                Intent it = new Intent();
                // The result intent is empty, so the caller learns of success only from RESULT_OK.
                setResult(RESULT_OK, it);
                finish();
            }
        });
    }

    /**
     * Bonded devices found during discovery go to the top of the list, unbonded ones to the
     * bottom. ACTION_STATE_CHANGED starts discovery once Bluetooth has finished turning on.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // ACTION_FOUND carries the found device in EXTRA_DEVICE.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    if (!listDeviceData.contains(device)) {
                        // Inserting at 0 shifts every row down; for example, [A, B] plus a bonded
                        // C becomes [C, A, B], and the notify below keeps rows and click indices
                        // in step.
                        listDeviceData.add(0, device);
                    }
                } else {
                    if (!listDeviceData.contains(device)) {
                        listDeviceData.add(device);
                    }
                }

                deviceListAdapter.notifyDataSetChanged();
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                progressBar.setVisibility(View.VISIBLE);
                // A scan is running; the spinner and the searching text stay until
                // DISCOVERY_FINISHED.
                tvMessage.setText(getString(R.string.search_bluetooth_device));
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                progressBar.setVisibility(View.INVISIBLE);
                tvMessage.setText(getString(R.string.bluetooth_device_list));
                deviceListAdapter.notifyDataSetChanged();
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // ERROR is the default when the extra is missing, and it matches neither branch
                // below.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                // The isDiscovering check keeps a scan that is already running from being
                // restarted.
                if (state == BluetoothAdapter.STATE_ON && !bluetoothAdapter.isDiscovering()) {
                    bluetoothAdapter.startDiscovery();
                }
            }
        }
    };

    /**
     * Reads listDeviceData live instead of keeping a copy, so notifyDataSetChanged is enough to
     * refresh it; the item id is just the position.
     */
    private class DeviceListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return listDeviceData.size();
        }

        @Override
        public Object getItem(int i) {
            return listDeviceData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            BluetoothDevice data = listDeviceData.get(i);
            BluetoothCellHolder holder;
            // A row is inflated only when no recycled view is passed in; the holder stored in the
            // view's tag saves the findViewById calls on reuse.
            if (view == null) {
                view = LayoutInflater.from(BluetoothDeviceSearchActivity.this).inflate(R.layout.bluetooth_device_list_cell, viewGroup, false);
                holder = new BluetoothCellHolder();
                holder.bluetoothListCell = (LinearLayout) view.findViewById(R.id.bluetoothListCell);
                holder.itemIcon = (ImageView) view.findViewById(R.id.itemIcon);
                holder.itemName = (TextView) view.findViewById(R.id.itemName);
                holder.itemRemark = (TextView) view.findViewById(R.id.itemRemark);
                view.setTag(holder);
            } else {
                holder = (BluetoothCellHolder) view.getTag();
            }

            holder.itemName.setText(data.getName());
            // The bond state is read on every draw: bonded devices get the blue icon and binded,
            // all others the gray icon and not_binded.
            if (data.getBondState() == BluetoothDevice.BOND_BONDED) {
                holder.itemIcon.setImageResource(R.drawable.bluetooth_blue);
                holder.itemRemark.setText(R.string.binded);
            } else {
                holder.itemIcon.setImageResource(R.drawable.bluetooth_gray);
                holder.itemRemark.setText(R.string.not_binded);
            }

            return view;
        }

        class BluetoothCellHolder {
            LinearLayout bluetoothListCell;
            ImageView itemIcon;
            TextView itemName;
            TextView itemRemark;
        }
    }

}
