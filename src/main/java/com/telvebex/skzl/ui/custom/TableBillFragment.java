/*
 * Shows a table's current bill, builds a fixed-width text copy of it for receipt printing, and
 * lets the user pay, print or go back to the table menu. Opening the view starts a pull-to-refresh
 * that fetches the sale lines. On success the list is redrawn, the printable text is rebuilt from
 * a header row, the items and the totals, and only then is the payable amount fetched, which
 * appends its own row and enables the pay button. The printable text is one shared field, so its
 * final content depends on both requests finishing in that order. A message box shown when the
 * payable amount can't be read may close the screen through the event bus handler.
 */
package com.telvebex.skzl.ui.custom;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvebex.core.command.response.ServerResult;
import com.telvebex.core.domain.BillListFoodInfo;
import com.telvebex.core.domain.TableInfo;
import com.telvebex.core.utils.NumberUtil;
import com.telvebex.core.utils.PrintFormater;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;
import com.telvebex.skzl.activity.ipos.IPosPrintActivity;
import com.telvebex.skzl.activity.newland.NewlandPrintActivity;
import com.telvebex.skzl.enums.BoxAction;
import com.telvebex.skzl.event.MessageBoxEvent;
import com.telvebex.skzl.model.db.ConfigDbHelper;
import com.telvebex.skzl.ui.TableDetailActivity;
import com.telvebex.skzl.ui.lakala.LakalaPrintActivity;
import com.telvebex.skzl.ui.shangrui.ShangruiPrintActivity;
import com.telvebex.skzl.ui.share.BaseFragment;
import com.telvebex.skzl.ui.share.BluetoothDeviceSearchActivity;
import com.telvebex.skzl.ui.woyouxinxi.WoyouxinxiPrintActivity;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * setTableInfo must be called before the first refresh runs, because every request reads the table
 * number from tableInfo; the host activity must be a TableDetailActivity, since close, pay and the
 * event handler cast to it.
 */
public class TableBillFragment extends BaseFragment {

    private TextView tvTotalPay, tvTitle, tvTotalAmount, tvTotalSubtotal;
    private Button btnClose, btnPay, btnPrint;

    /**
     * Payable amount as the server's return value text; null until the payment lookup succeeds,
     * and shown and printed exactly as returned.
     */
    private String totalPay;
    private ListView listBill;
    private BillListAdapter billListAdapter;
    private TableInfo tableInfo;
    /**
     * Replaced as a whole on each successful load rather than changed in place; the adapter reads
     * this field on every call.
     */
    private List<BillListFoodInfo> listBillInfo;
    private boolean isLoading;
    /**
     * Armed by updatePayment when the amount lookup fails while the list is empty, so that the
     * finished message box sends the user back to the table menu.
     */
    private boolean shouldClose;
    private PtrClassicFrameLayout mPtrFrame;

    /**
     * Filler the formatter uses to pad each column out to its width.
     */
    private String printPlaceHodlder = " ";
    /**
     * Receipt column widths: name 16, quantity 8, subtotal 8, so a full line is 32 characters.
     */
    private int printCol1Length = 16;
    private int printCol2Length = 8;
    private int printCol3Length = 8;
    /**
     * Printable bill text, started fresh on each successful bill load and then extended by
     * updatePayment.
     */
    private String printBillInfo;
    /**
     * Computed once when the fields are initialized, from the three widths above; it sets the
     * length of every dashed separator, so with the current widths each separator is 32 dashes.
     */
    private int printMaxLength = printCol1Length + printCol2Length + printCol3Length;

    public void setTableInfo(TableInfo tableInfo) {
        this.tableInfo = tableInfo;
    }

    public String getTotalPay() {
        return totalPay;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Loaded here because print() chooses the printer type and the device screen from this
        // config.
        config = ConfigDbHelper.getAppConfig(getBaseActivity());

        // Starts as an empty list so the adapter has something to count before the first load
        // returns.
        listBillInfo = new ArrayList<>();
        View view = inflater.inflate(R.layout.fragment_table_bill, container,
                false);

        btnClose = (Button) view.findViewById(R.id.btnClose);
        btnPay = (Button) view.findViewById(R.id.btnPay);
        btnPrint = (Button) view.findViewById(R.id.btnPrint);
        listBill = (ListView) view.findViewById(R.id.listBill);
        tvTotalPay = (TextView) view.findViewById(R.id.tvTotalPay);

        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTotalAmount = (TextView) view.findViewById(R.id.tvTotalAmount);
        tvTotalSubtotal = (TextView) view.findViewById(R.id.tvTotalSubtotal);

        billListAdapter = new BillListAdapter();
        listBill.setAdapter(billListAdapter);

        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.container);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                updateBillList();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // Pull-down is allowed only while listBill is scrolled to its top, checked against
                // the list itself rather than the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        listBill, header);
            }
        });

        // Starts the first load through the refresh header after a 100 ms delay, so the spinner
        // shows and onRefreshBegin runs updateBillList.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);

        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                close();
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pay();
            }
        });

        // Pay stays off until updatePayment gets a payable amount from the server.
        btnPay.setEnabled(false);

        btnPrint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                print();
            }
        });

        getBaseActivity().hideKeyboard();
        // Registration lets onEventMainThread receive message box results for this screen.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches the table's sale lines using the logged-in user's account and password. On success
     * it swaps in the new list, rebuilds printBillInfo as a header row, a dashed line, one row per
     * item, another dashed line and a totals row, shows both totals, then chains to updatePayment.
     * On a server-reported error only a toast appears, and the payment lookup is not made.
     */
    private void updateBillList() {
        TableInfo.getDeskSaleList(getApplication().getLoginUser()
                        .getUserAccount(), getApplication().getLoginUser().getUserPwd(),
                tableInfo.getNo(), getActivity(), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // Ends the refresh animation before parsing, so it stops whether or not
                        // the server reports success.
                        mPtrFrame.refreshComplete();

                        ServerResult result = new ServerResult();
                        result.parseResult(responseBody);
                        if (result.isSuccess()) {
                            List<BillListFoodInfo> listData = BillListFoodInfo
                                    .parseBillList(result.getReturnList());
                            // The list is replaced before the printable text is built, so the
                            // screen updates even though printing setup follows.
                            listBillInfo = listData;
                            billListAdapter.notifyDataSetChanged();

                            //printer generation
                            List<String> listPrintCol1 =
                                    PrintFormater.formatPrintString(getString(R.string.title_name), printCol1Length, printPlaceHodlder, 1);
                            List<String> listPrintCol2 =
                                    PrintFormater.formatPrintString(getString(R.string.title_qty), printCol2Length, printPlaceHodlder, 0);
                            List<String> listPrintCol3 =
                                    PrintFormater.formatPrintString(getString(R.string.title_subtotal), printCol3Length, printPlaceHodlder, 0);
                            // Each column is formatted into a list of lines at its own width, and
                            // combineToString merges the three lists into row text, so the header
                            // lines up with the item rows below it.
                            printBillInfo = PrintFormater.combineToString(listPrintCol1, listPrintCol2, listPrintCol3);

                            //print dotted line
                            printBillInfo += PrintFormater.formatPrintLine(printMaxLength, "-") + "\r\n";

                            // Totals are summed as floats over all items; for example quantities
                            // 1.5 and 2 give 3.5, and subtotals 12.0 and 8.5 give 20.5.
                            float totalAmount = 0;
                            float totalSubTotal = 0;


                            for (BillListFoodInfo f : listData) {
                                totalAmount += f.getSaleQtyVal();
                                totalSubTotal += f.getSubTotalPrice();


                                //printer generation
                                List<String> listItemCol1 = PrintFormater.formatPrintString(f.getPluName(),
                                        printCol1Length, printPlaceHodlder, 1);
                                List<String> listItemCol2 = PrintFormater.formatPrintString(f.getSaleQtyWithUnit(),
                                        printCol2Length, printPlaceHodlder, 0);
                                List<String> listItemCol3 = PrintFormater.formatPrintString(f.getSubTotalPriceFormateString(),
                                        printCol3Length, printPlaceHodlder, 0);
                                String items = PrintFormater.combineToString(listItemCol1, listItemCol2, listItemCol3);

                                // Item rows are appended in list order, so the receipt lists items
                                // in the same order as the screen.
                                printBillInfo += items;
                            }

                            // print dotted line
                            printBillInfo += PrintFormater.formatPrintLine(printMaxLength, "-") + "\r\n";

                            // Quantity and money totals go through different NumberUtil rounding
                            // helpers, both to two decimal places, and the same strings are used
                            // for the screen and the printed totals row.
                            String totalAmountStr = NumberUtil
                                    .transRoundDownPlainString(totalAmount, 2);
                            String totalSubTotalStr = NumberUtil
                                    .transRoundHalfUpPlainString(totalSubTotal, 2);

                            List<String> totalTitle = PrintFormater.formatPrintString(getString(R.string.title_total),
                                    printCol1Length, printPlaceHodlder, 1);
                            List<String> totalAmountPrint = PrintFormater.formatPrintString(totalAmountStr,
                                    printCol2Length, printPlaceHodlder, 0);
                            List<String> totalPriceStr = PrintFormater.formatPrintString(totalSubTotalStr,
                                    printCol3Length, printPlaceHodlder, 0);
                            String totalStr = PrintFormater.combineToString(totalTitle, totalAmountPrint, totalPriceStr);
                            printBillInfo += totalStr;

                            tvTotalAmount.setText(totalAmountStr);
                            tvTotalSubtotal.setText(totalSubTotalStr);
                            // Called only after printBillInfo is fully built, because the payment
                            // callback appends the total-pay row to the end of it.
                            updatePayment();
                        } else {
                            getBaseActivity()
                                    .showShortToast(result.getReturnMsg());
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        getBaseActivity()
                                .showShortToast(R.string.loading_failed);
                        mPtrFrame.refreshComplete();
                        isLoading = false;
                    }
                });
    }

    /**
     * Fetches the amount due for the table. Pay is disabled and shouldClose cleared first, so pay
     * stays off until this lookup succeeds. On success the amount is shown, a dashed line and a
     * row with the title, an empty middle column and the amount are appended to printBillInfo, and
     * pay is enabled.
     */
    private void updatePayment() {
        shouldClose = false;
        btnPay.setEnabled(false);
        TableInfo.getDeskPaymentInfo(getApplication().getLoginUser()
                .getUserAccount(), getApplication().getLoginUser().getUserPwd(),
                tableInfo.getNo(), getActivity(),
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {

                        ServerResult result = new ServerResult();
                        result.parseResult(responseBody);
                        isLoading = false;
                        if (result.isSuccess()) {
                            totalPay = result.getReturnValue();

                            printBillInfo += PrintFormater.formatPrintLine(printMaxLength, "-") + "\r\n";
                            List<String> payTitle = PrintFormater.formatPrintString(getString(R.string.title_total_pay),
                                    printCol1Length, printPlaceHodlder, 1);
                            List<String> spaceStr = PrintFormater.formatPrintString("",
                                    printCol2Length, printPlaceHodlder, 0);
                            List<String> totalPrice = PrintFormater.formatPrintString(totalPay,
                                    printCol3Length, printPlaceHodlder, 0);
                            // The empty middle column keeps the amount in the subtotal column
                            // under the totals above it.
                            printBillInfo += PrintFormater.combineToString(payTitle, spaceStr, totalPrice);

                            tvTotalPay.setText(totalPay);
                            btnPay.setEnabled(true);
                        } else {

                            // This message box is tagged with request code 14, which
                            // onEventMainThread checks when the box finishes.
                            getBaseActivity().showMessageBox(
                                    result.getReturnMsg(), true, true, 5, 14);

                            // Closing is armed only when the list shows no items; with items on
                            // screen the user stays on the bill after the message.
                            if (listBill.getCount() == 0) {
                                shouldClose = true;
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        getBaseActivity()
                                .showShortToast(R.string.loading_failed);
                        // Shows a placeholder text in place of the amount; pay stays disabled, as
                        // it was turned off at the start of this method.
                        tvTotalPay.setText(R.string.nan);
                        isLoading = false;
                    }
                });

    }

    /**
     * Goes back to the table menu by asking the host activity to load that fragment.
     */
    private void close() {
        ((TableDetailActivity) getActivity()).loadTableMenuFragment();
    }

    /**
     * Hands off to the host activity's payment method list; getTotalPay exposes the amount fetched
     * by updatePayment.
     */
    private void pay() {
        ((TableDetailActivity) getActivity()).showPaywayList();
    }

    /**
     * The local printer branch is checked first, so it wins over the network printer when both are
     * set in config. Once the server accepts, it hands the bill text to the device's print screen.
     */
    private void print() {
        // The local path still asks the server first, with an empty printer name and the flag set
        // to true; the text sent to the device is printBillInfo built on this screen, not the
        // response body.
        if (config.useLocalPrinter()) {
            getBaseActivity().showLoading(R.string.print_get_content, false);
            TableInfo.printDeskBillCommand(getApplication().getLoginUser()
                            .getUserAccount(), getApplication().getLoginUser()
                            .getUserPwd(), tableInfo.getNo(), StringUtil.emptyString(),
                    true, getActivity(), new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            getBaseActivity().hideLoading();
                            ServerResult result = new ServerResult();
                            result.parseResult(responseBody);
                            if (!result.isSuccess()) {
                                getBaseActivity().showShortToast(
                                        result.getReturnMsg());
                            } else if (config.mobileDevice()) {
                                // Device flags are tried in this order, so only the first one set
                                // in config picks the print screen, and each screen receives the
                                // same bill text.
                                BluetoothDeviceSearchActivity.actionStartForResult(getActivity(), printBillInfo, true, 0);
                            } else if (config.lakalaDevice()) {
                                LakalaPrintActivity.actionStartForResult(getActivity(), printBillInfo, 4, 0);
                            } else if (config.shangMiDevice()) {
                                WoyouxinxiPrintActivity.actionStartForResult(getActivity(), printBillInfo, 0);
                            } else if (config.shangruiDevice()) {
                                ShangruiPrintActivity.actionStartForResult(getActivity(), printBillInfo, 0);
                            } else if (config.iPosDevice()) {
                                IPosPrintActivity.actionStartForResult(getActivity(), printBillInfo, 10, 0);
                            } else if (config.xindaluDevice()) {
                                NewlandPrintActivity.actionStartForResult(getActivity(), printBillInfo, 12, 0);
                            } else {
                                // Server accepted but no known device type is set in config, so
                                // the user is asked to choose one.
                                getBaseActivity().showShortToast(R.string.device_type_choose_hint);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            getBaseActivity().hideLoading(
                                    R.string.print_get_content_failed, 2000);

                        }
                    });
        } else if (config.useNetPrinter()) {
            getBaseActivity().showLoading(R.string.print_get_content, false);
            // The network path passes the configured printer name with the flag set to false and
            // uses no local text; on success only a confirmation toast is shown.
            TableInfo.printDeskBillCommand(getApplication().getLoginUser()
                            .getUserAccount(), getApplication().getLoginUser()
                            .getUserPwd(), tableInfo.getNo(), config.getNetPrinterName(),
                    false, getActivity(), new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            getBaseActivity().hideLoading();
                            ServerResult result = new ServerResult();
                            result.parseResult(responseBody);
                            if (result.isSuccess()) {
                                getBaseActivity().showShortToast(
                                        R.string.print_send_netprinter);
                            } else {
                                getBaseActivity().showShortToast(
                                        result.getReturnMsg());
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            getBaseActivity().hideLoading(
                                    R.string.print_get_content_failed, 2000);

                        }
                    });
        } else {
            // Neither local nor network printing is enabled in config.
            getBaseActivity().showShortToast(
                    R.string.setting_not_use_printer2);
        }

    }

    /**
     * Handles message box results from the event bus. Confirm clicks are ignored; when the box
     * tagged 14 finishes and shouldClose was set by updatePayment, the screen returns to the table
     * menu after 500 ms.
     */
    @Subscribe
    public void onEventMainThread(MessageBoxEvent event) {

        if (event.getAction() == BoxAction.ClickConfirm) {

        } else if (event.getAction() == BoxAction.Finished) {
            if (event.getRequestCode() == 14 && shouldClose) {

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        close();
                    }
                }, 500);

            }

        }
    }

    /**
     * Renders listBillInfo into list rows; since it reads the field on each call, the
     * notifyDataSetChanged after the field is replaced makes it show the new list.
     */
    private class BillListAdapter extends BaseAdapter {
        class BillCellHolder {
            LinearLayout billListCell;
            TextView itemName, itemPrice, itemSubtotal, itemQty;
        }

        @Override
        public int getCount() {
            return listBillInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return listBillInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            BillListFoodInfo item = listBillInfo.get(position);

            BillCellHolder holder = null;
            // A new cell caches its child views in a holder stored as its tag, and a recycled cell
            // reads the holder back instead of looking the views up again.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.bill_info_list_cell, parent, false);

                holder = new BillCellHolder();

                holder.billListCell = (LinearLayout) convertView
                        .findViewById(R.id.billListCell);

                holder.itemName = (TextView) convertView
                        .findViewById(R.id.itemName);
                holder.itemQty = (TextView) convertView
                        .findViewById(R.id.itemQty);

                holder.itemPrice = (TextView) convertView
                        .findViewById(R.id.itemPrice);
                holder.itemSubtotal = (TextView) convertView
                        .findViewById(R.id.itemSubtotal);

                convertView.setTag(holder);
            } else {
                holder = (BillCellHolder) convertView.getTag();
            }

            holder.itemName.setText(item.getPluName());
            holder.itemQty.setText(item.getSaleQtyWithUnit());
            // The unit price appears only on screen; the printed text has no price column.
            holder.itemPrice.setText(item.getSalePriceFormateString());
            holder.itemSubtotal.setText(item.getSubTotalPriceFormateString());

            return convertView;
        }

    }

}
