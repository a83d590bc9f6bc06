/*
 * Lists payment ways in a ListView and starts the matching payment screen for the amount given
 * through setTotalPay. onCreateView builds a fixed two-entry list, binds the adapter and registers
 * with EventBus. A row tap goes to listItemSelected, which checks the amount and then dispatches
 * on the entry's Payway. Barcode ways open a scanner under a camera permission check, tagged with
 * a business code. The scanner's CaptureEvent comes back to onEventMainThread, which closes the
 * scanner and opens the barcode payment screen for that code.
 */
package com.telvebex.skzl.ui.custom;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvebex.core.enums.Payway;
import com.telvebex.core.utils.NumberUtil;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;
import com.telvebex.skzl.domain.PaywayItem;
import com.telvebex.skzl.event.CaptureEvent;
import com.telvebex.skzl.ui.lakala.SAMPayLakalaActivity;
import com.telvebex.skzl.ui.share.BaseFragment;
import com.telvebex.skzl.ui.share.CaptureActivity;
import com.telvebex.skzl.ui.share.SAMPayAliBarcodeActivity;
import com.telvebex.skzl.ui.share.SAMPayAliQrcodeActivity;
import com.telvebex.skzl.ui.share.SAMPayWxBarcodeActivity;
import com.telvebex.skzl.ui.share.SAMPayWxQrcodeActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import telvebex.model.system.Action;

public class SAMQrcodePayWayListFragment extends BaseFragment {

    private ListView listViewPayway;
    private Button btnBack;
    /**
     * This is the amount as text, passed unchanged to every payment screen. When it is null or
     * blank, every selection stops at a toast.
     */
    private String totalPay;
    private PaywayListAdapter paywayListAdapter;
    /**
     * This is read only in onCreateView, so setOnBackClickListener must be called before the view
     * is created. A later call does not reach an existing button.
     */
    private View.OnClickListener onBackClickListener;
    /**
     * The list is rebuilt on every onCreateView. The adapter and the row click handler both read
     * this field.
     */
    private List<PaywayItem> listPayway;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // config is read here because only the card and Lakala branches of listItemSelected use
        // it.
        config = getAppConfig();
        View view = inflater.inflate(R.layout.fragment_sam_payway_list, container, false);
        listViewPayway = (ListView) view.findViewById(R.id.listPayway);
        btnBack = (Button) view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(onBackClickListener);
        listViewPayway.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes listPayway directly, because the adapter maps each position to
                // the same index.
                listItemSelected(listPayway.get(position));
            }
        });
        // Insertion order is row order: AliQrcode first, then WxQrcode.
        listPayway = new ArrayList<PaywayItem>();
        PaywayItem paywayItem = new PaywayItem();
        paywayItem.setName(getString(R.string.payway_ali_qrcode));
        paywayItem.setRemark(getString(R.string.payway_ali_qrcode_remark));
        paywayItem.setPayway(Payway.AliQrcode);
        paywayItem.setIconResourceId(R.drawable.ali_qrcode);
        paywayItem.setPayNo("ALI");
        listPayway.add(paywayItem);

        PaywayItem item = new PaywayItem();
        item.setName(getString(R.string.payway_wx_qrcode));
        item.setRemark(getString(R.string.payway_wx_qrcode_remark));
        item.setPayway(Payway.WxQrcode);
        item.setIconResourceId(R.drawable.wx_qrcode);
        item.setPayNo("WX");
        listPayway.add(item);

        paywayListAdapter = new PaywayListAdapter();
        listViewPayway.setAdapter(paywayListAdapter);
        // Registered on the first view creation and unregistered only in onDestroy. A second
        // onCreateView on the same instance skips registration when already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // The fragment stays subscribed from its first view creation until destroy, across view
        // recreation.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void setOnBackClickListener(View.OnClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
    }

    /**
     * Each branch passes totalPay and the row's name on. Barcode ways defer to the camera
     * permission callback instead of starting a screen at once.
     */
    private void listItemSelected(final PaywayItem paywayItem) {
        if (StringUtil.isNullOrTrimEmpty(totalPay)) {
            getBaseActivity().showShortToast(R.string.total_pay_empty);
            return;
        }
        if (paywayItem.getPayway() == Payway.AliQrcode) {
            SAMPayAliQrcodeActivity.actionStart(getBaseActivity(), totalPay, paywayItem.getName());
        } else if (paywayItem.getPayway() == Payway.WxQrcode) {
            SAMPayWxQrcodeActivity.actionStart(getBaseActivity(), totalPay, paywayItem.getName());
        } else if (paywayItem.getPayway() == Payway.AliBarcode) {
            getBaseActivity().checkPermissionByXX(Manifest.permission.CAMERA, getBaseActivity(), new Action() {
                @Override
                public void doAction() {
                    // The scanner's title is the row remark followed, in parentheses, by the total
                    // label and the amount formatted by NumberUtil. Code 1 comes back in
                    // CaptureEvent and selects the Ali barcode screen.
                    CaptureActivity.actionStart(getBaseActivity(), paywayItem.getRemark() + "(" + getString(R.string.total_pay) + NumberUtil.formatNum(totalPay, 2, false) + ")", 1);
                }
            });
        } else if (paywayItem.getPayway() == Payway.WxBarcode) {
            getBaseActivity().checkPermissionByXX(Manifest.permission.CAMERA, getBaseActivity(), new Action() {
                @Override
                public void doAction() {
                    // Code 2 marks a Wx barcode scan for onEventMainThread.
                    CaptureActivity.actionStart(getBaseActivity(), paywayItem.getRemark() + "(" + getString(R.string.total_pay) + NumberUtil.formatNum(totalPay, 2, false) + ")", 2);
                }
            });
        } else if (paywayItem.getPayway() == Payway.YinLianCard) {
            // 银联卡
            if (config.lakalaDevice()) {
                // Card and Lakala scan open the same activity, told apart by the mode "0" or "1".
                // A device that is not Lakala gets a hint toast instead.
                SAMPayLakalaActivity.actionStart(getBaseActivity(), totalPay, paywayItem.getName(), "0");
            } else {
                getBaseActivity().showShortToast(R.string.device_type_choose_hint2);
            }
        } else if (paywayItem.getPayway() == Payway.LakalaScan) {
            // 拉卡拉扫码
            if (config.lakalaDevice()) {
                SAMPayLakalaActivity.actionStart(getBaseActivity(), totalPay, paywayItem.getName(), "1");
            } else {
                getBaseActivity().showShortToast(R.string.device_type_choose_hint2);
            }
        }
    }

    public void setTotalPay(String totalPay) {
        this.totalPay = totalPay;
    }

    @Subscribe
    public void onEventMainThread(CaptureEvent captureEvent) {
        // The scanner activity is finished and the event's reference to it dropped before the
        // payment screen starts.
        if (captureEvent.getScanActivity() != null) {
            captureEvent.getScanActivity().finish();
            captureEvent.setScanActivity(null);
        }
        // Codes other than 1 or 2 start no screen. The scanned text goes to the payment screen as
        // its last argument.
        if (captureEvent.getBizCode() == 1) {
            SAMPayAliBarcodeActivity.actionStart(getBaseActivity(), totalPay, getString(R.string.payway_ali_barcode), captureEvent.getText());
        } else if (captureEvent.getBizCode() == 2) {
            SAMPayWxBarcodeActivity.actionStart(getBaseActivity(), totalPay, getString(R.string.payway_wx_barcode), captureEvent.getText());
        }
    }

    private class PaywayListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listPayway.size();
        }

        @Override
        public Object getItem(int position) {
            return listPayway.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PaywayItem paywayItem = listPayway.get(position);
            // New row views are inflated once and tagged with a holder, while reused views take
            // their holder from the tag, so findViewById runs once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.payway_list_cell, parent, false);
                PaywayCellHolder cellHolder = new PaywayCellHolder();
                cellHolder.paywayListCell = (LinearLayout) convertView.findViewById(R.id.paywayListCell);
                cellHolder.itemIcon = (ImageView) convertView.findViewById(R.id.itemIcon);
                cellHolder.itemName = (TextView) convertView.findViewById(R.id.itemName);
                cellHolder.itemRemark = (TextView) convertView.findViewById(R.id.itemRemark);
                convertView.setTag(cellHolder);
            }
            // Every row, new or reused, is rebound here, so a recycled view never keeps the
            // previous row's icon or text.
            PaywayCellHolder cellHolder = (PaywayCellHolder) convertView.getTag();
            cellHolder.itemIcon.setImageResource(paywayItem.getIconResourceId());
            cellHolder.itemName.setText(paywayItem.getName());
            cellHolder.itemRemark.setText(paywayItem.getRemark());
            return convertView;
        }

        class PaywayCellHolder {
            LinearLayout paywayListCell;
            ImageView itemIcon;
            TextView itemName;
            TextView itemRemark;
        }
    }

}
