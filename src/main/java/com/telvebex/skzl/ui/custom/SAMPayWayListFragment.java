/*
 * Shows the same payment method list as PayWayListFragment but with no table, no trade number, no
 * server check and no member card row, so a tap with a non-empty totalPay goes straight to the SAM
 * payment screens. QR methods start their activity with the amount and method name. The Ali and Wx
 * barcode methods ask for the camera and open CaptureActivity tagged 1 or 2, and the scanned text
 * returns as a CaptureEvent to onEventMainThread.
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
import com.telvebex.skzl.common.handler.PermissonHandler;
import com.telvebex.skzl.domain.PaywayItem;
import com.telvebex.skzl.event.CaptureEvent;
import com.telvebex.skzl.model.db.ConfigDbHelper;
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

public class SAMPayWayListFragment extends BaseFragment {

	/**
	 * Request code for the camera permission check of both barcode methods.
	 */
	private static final int RQ_CAMERA = 11;

	private ListView listViewPayway;
	private Button btnBack;
	private PaywayListAdapter paywayListAdapter;
	/**
	 * Rows in display order; click positions and the adapter index this list directly.
	 */
	private List<PaywayItem> listPayway;
	/**
	 * Read only in onCreateView, so it must be set before the view is created.
	 */
	private View.OnClickListener onBackClickListener;
	/**
	 * The amount string; if it is null or blank, a tap shows a toast and nothing else happens.
	 */
	private String totalPay;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reloaded each time the view is created; the row building and the lakala checks in
		// listItemSelected both read it.
		this.config = ConfigDbHelper.getAppConfig(getBaseActivity());
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_sam_payway_list, container, false);
		
		listViewPayway = (ListView)view.findViewById(R.id.listPayway);
		btnBack = (Button)view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(onBackClickListener);
		
		listViewPayway.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions line up with listPayway because the adapter exposes it unchanged; the
				// list is assigned below, before any click can arrive.
				PaywayItem paywayItem = listPayway.get(position);
				listItemSelected(paywayItem);
			}
		});
		
		// The card row comes first on a lakala device, then either the lakala scan row or the four
		// Ali/Wx rows. For example, lakalaDevice false and useLakalaPayType false give four rows,
		// with AliQrcode at position 0 and WxBarcode at position 3.
		listPayway = new ArrayList<PaywayItem>();
		
		if(config.lakalaDevice()) {
			PaywayItem paywayItem3 = new PaywayItem();
			paywayItem3.setName(getString(R.string.payway_yl_card));
			paywayItem3.setRemark(getString(R.string.payway_yl_card_remark));
			paywayItem3.setPayway(Payway.YinLianCard);
			paywayItem3.setIconResourceId(R.drawable.ci_tiao);
			paywayItem3.setPayNo("CRE");
			listPayway.add(paywayItem3);
		}
		
		// With useLakalaPayType the single scan row replaces the four Ali and Wx rows, even when
		// lakalaDevice is false.
		if(config.useLakalaPayType()) {
			PaywayItem paywayItem5 = new PaywayItem();
			paywayItem5.setName(getString(R.string.payway_lakala_scan));
			paywayItem5.setRemark(getString(R.string.payway_lakala_scan_remark));
			paywayItem5.setPayway(Payway.LakalaScan);
			paywayItem5.setIconResourceId(R.drawable.lakala_scan);
			paywayItem5.setPayNo("LKL_0");
			listPayway.add(paywayItem5);
		} else {
			PaywayItem paywayItem = new PaywayItem();
			paywayItem.setName(getString(R.string.payway_ali_qrcode));
			paywayItem.setRemark(getString(R.string.payway_ali_qrcode_remark));
			paywayItem.setPayway(Payway.AliQrcode);
			paywayItem.setIconResourceId(R.drawable.ali_qrcode);
			paywayItem.setPayNo("ALI");
			listPayway.add(paywayItem);
			
			PaywayItem paywayItem2 = new PaywayItem();
			paywayItem2.setName(getString(R.string.payway_ali_barcode));
			paywayItem2.setRemark(getString(R.string.payway_ali_barcode_remark));
			paywayItem2.setPayway(Payway.AliBarcode);
			paywayItem2.setIconResourceId(R.drawable.ali_barcode);
			paywayItem2.setPayNo("ALI");
			listPayway.add(paywayItem2);
			
			PaywayItem paywayItem3 = new PaywayItem();
			paywayItem3.setName(getString(R.string.payway_wx_qrcode));
			paywayItem3.setRemark(getString(R.string.payway_wx_qrcode_remark));
			paywayItem3.setPayway(Payway.WxQrcode);
			paywayItem3.setIconResourceId(R.drawable.wx_qrcode);
			paywayItem3.setPayNo("WX");
			listPayway.add(paywayItem3);
			
			PaywayItem paywayItem4 = new PaywayItem();
			paywayItem4.setName(getString(R.string.payway_wx_barcode));
			paywayItem4.setRemark(getString(R.string.payway_wx_barcode_remark));
			paywayItem4.setPayway(Payway.WxBarcode);
			paywayItem4.setIconResourceId(R.drawable.wx_barcode);
			paywayItem4.setPayNo("WX");
			listPayway.add(paywayItem4);
		}
		
		paywayListAdapter = new PaywayListAdapter();
		listViewPayway.setAdapter(paywayListAdapter);
		
		// Registered in onCreateView unless already registered, and unregistered only in onDestroy.
		// Scan results arrive as CaptureEvent in onEventMainThread.
		if(!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		return view;
	}
	
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
    /**
     * Adapter over listPayway that uses payway_list_cell rows with a view holder kept in the tag.
     */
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SAMPayWayListFragment.PaywayListAdapter.PaywayCellHolder holder = null;
			
			PaywayItem paywayItem = listPayway.get(position);

			// Child views are looked up and cached only for a fresh row; recycled rows reuse the
			// holder from their tag.
			if(convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.payway_list_cell, parent, false);
				
				holder = new PaywayCellHolder();
				holder.paywayListCell = (LinearLayout)convertView.findViewById(R.id.paywayListCell);
				holder.itemIcon = (ImageView)convertView.findViewById(R.id.itemIcon);
				holder.itemName = (TextView)convertView.findViewById(R.id.itemName);
				holder.itemRemark = (TextView)convertView.findViewById(R.id.itemRemark);
				
				convertView.setTag(holder);
			} else {
				holder = (SAMPayWayListFragment.PaywayListAdapter.PaywayCellHolder)convertView.getTag();
			}
			
			// Every field is set on each call because recycled views still hold the last row's
			// values.
			holder.itemIcon.setImageResource(paywayItem.getIconResourceId());
			holder.itemName.setText(paywayItem.getName());
			holder.itemRemark.setText(paywayItem.getRemark());
			
			return convertView;
		}
		
		class PaywayCellHolder {
			LinearLayout paywayListCell;
			ImageView itemIcon;
			TextView itemName;
			TextView itemRemark;
		}
    }
    
	public void setOnBackClickListener(View.OnClickListener onBackClickListener) {
		this.onBackClickListener = onBackClickListener;
	}
	
	/**
	 * Runs on a row tap and dispatches by Payway with no server round trip. Lakala methods pass
	 * "0" for card and "1" for scan to SAMPayLakalaActivity.
	 */
	private void listItemSelected(final PaywayItem paywayItem) {
		if(StringUtil.isNullOrTrimEmpty(totalPay)) {
			getBaseActivity().showShortToast(R.string.total_pay_empty);
			return;
		}
		
		if(paywayItem.getPayway() == Payway.AliQrcode) {
			SAMPayAliQrcodeActivity.actionStart(getBaseActivity(), totalPay, paywayItem.getName());
		} else if(paywayItem.getPayway() == Payway.WxQrcode) {
			SAMPayWxQrcodeActivity.actionStart(getBaseActivity(), totalPay, paywayItem.getName());
		} else if(paywayItem.getPayway() == Payway.AliBarcode) {
			getBaseActivity().startToCheckPermission(Manifest.permission.CAMERA, RQ_CAMERA, new PermissonHandler() {
				
				@Override
				public void onSuccess() {
					// The caption is the remark followed, in brackets, by the total_pay label and
					// totalPay formatted by NumberUtil.transRoundHalfUpFloat with 2. Code 1 sends
					// the scan to the Ali barcode screen.
					CaptureActivity.actionStart(getBaseActivity(), paywayItem.getRemark() + "(" + getString(R.string.total_pay) + NumberUtil.transRoundHalfUpFloat(totalPay, 2) + ")", 1);
				}
				
				@Override
				public void onRefuseBefore() {
				}
				
				@Override
				public void onRefuse() {
				}
			});
		} else if(paywayItem.getPayway() == Payway.WxBarcode) {
			getBaseActivity().startToCheckPermission(Manifest.permission.CAMERA, RQ_CAMERA, new PermissonHandler() {
				
				@Override
				public void onSuccess() {
					// Code 2 sends the scan to the Wx barcode screen.
					CaptureActivity.actionStart(getBaseActivity(), paywayItem.getRemark() + "(" + getString(R.string.total_pay) + NumberUtil.transRoundHalfUpFloat(totalPay, 2) + ")", 2);
				}
				
				@Override
				public void onRefuseBefore() {
				}
				
				@Override
				public void onRefuse() {
				}
			});
		} else if(paywayItem.getPayway() == Payway.YinLianCard) {
			// Checked again at tap time; on a non-lakala device only the hint toast shows.
			if(config.lakalaDevice()) {
				SAMPayLakalaActivity.actionStart(getBaseActivity(), totalPay, paywayItem.getName(), "0");
			} else {
				getBaseActivity().showShortToast(R.string.device_type_choose_hint2);
			}
		} else if(paywayItem.getPayway() == Payway.LakalaScan) {
			// The scan row can be listed without a lakala device, so this flag decides between the
			// screen and the toast.
			if(config.lakalaDevice()) {
				SAMPayLakalaActivity.actionStart(getBaseActivity(), totalPay, paywayItem.getName(), "1");
			} else {
				getBaseActivity().showShortToast(R.string.device_type_choose_hint2);
			}
		}
	}

	public void setTotalPay(String totalPay) {
		this.totalPay = totalPay;
	}

	/**
	 * Handles scanner results for codes 1 and 2 only, matching the codes given to CaptureActivity
	 * above; other codes do nothing. totalPay is read as it stands when the event arrives, and the
	 * screen name comes from the string resource. If PayWayListFragment is registered on the bus
	 * at the same time, it receives the same event too.
	 */
	@Subscribe
	public void onEventMainThread(CaptureEvent event) {
		if(event.getBizCode() == 1) {
			SAMPayAliBarcodeActivity.actionStart(getBaseActivity(), totalPay, getString(R.string.payway_ali_barcode), event.getText());
		} else if(event.getBizCode() == 2) {
			SAMPayWxBarcodeActivity.actionStart(getBaseActivity(), totalPay, getString(R.string.payway_wx_barcode), event.getText());
		}
	}
}
