/*
 * Offers the cashier a list of payment methods chosen by config flags, then opens the payment
 * screen for the tapped one. A tap needs a non-empty totalPay. It then creates a new uniqueFlowNo
 * and sends it to the server with the method's pay code, the amount and the table number; only a
 * success reply reaches goToPay. QR and card methods open their activity directly. Barcode and
 * member-card methods request the camera and start CaptureActivity with a biz code, and the scan
 * comes back as a CaptureEvent to onEventMainThread.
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

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvebex.core.command.response.ServerResult;
import com.telvebex.core.domain.StoreInfo;
import com.telvebex.core.domain.TableInfo;
import com.telvebex.core.enums.Payway;
import com.telvebex.core.client.pay.PayClientUtils;
import com.telvebex.core.utils.NumberUtil;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;
import com.telvebex.skzl.common.handler.PermissonHandler;
import com.telvebex.skzl.domain.PaywayItem;
import com.telvebex.skzl.event.CaptureEvent;
import com.telvebex.skzl.model.db.ConfigDbHelper;
import com.telvebex.skzl.ui.lakala.PayLakalaActivity;
import com.telvebex.skzl.ui.share.BaseFragment;
import com.telvebex.skzl.ui.share.CaptureActivity;
import com.telvebex.skzl.ui.share.PayAliBarcodeActivity;
import com.telvebex.skzl.ui.share.PayAliQrcodeActivity;
import com.telvebex.skzl.ui.share.PayWxBarcodeActivity;
import com.telvebex.skzl.ui.share.PayWxQrcodeActivity;
import com.telvebex.skzl.ui.share.PayYccyWxCardActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PayWayListFragment extends BaseFragment  {

	/**
	 * Request code passed to startToCheckPermission by all three camera-based methods.
	 */
	private static final int RQ_CAMERA = 11;
	
	private ListView listViewPayway;
	private Button btnBack;
	private PaywayListAdapter paywayListAdapter;
	/**
	 * Holds the rows in display order; the click position and the adapter both index this list
	 * directly.
	 */
	private List<PaywayItem> listPayway;
	private View.OnClickListener onBackClickListener;
	private TableInfo tableInfo;
	/**
	 * The amount as a string; if it is null or blank, a tap shows a toast and stops there.
	 */
	private String totalPay;
	/**
	 * Set again on every tap before the server check, then read by goToPay and onEventMainThread,
	 * so a scan result is paid under the number from the latest tap.
	 */
	private String uniqueFlowNo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// config is reloaded each time the view is created; the row building below and the lakala
		// checks in goToPay both read it.
		this.config = ConfigDbHelper.getAppConfig(getBaseActivity());
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_payway_list, container, false);
		
		listViewPayway = (ListView)view.findViewById(R.id.listPayway);
		btnBack = (Button)view.findViewById(R.id.btnBack);
		// Binds whatever listener was set before this point, so setOnBackClickListener must be
		// called before the view is created.
		btnBack.setOnClickListener(onBackClickListener);
		
		listViewPayway.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position maps straight to listPayway because the adapter exposes that list
				// unchanged; the list is assigned below, before any click can arrive.
				PaywayItem paywayItem = listPayway.get(position);
				listItemSelected(paywayItem);
			}
		});
		
		// Rows go in a fixed order: the card row on a lakala device, then either the lakala scan
		// row or the four Ali/Wx rows, then the member card unless isSaas. For example,
		// lakalaDevice true, useLakalaPayType false and isSaas false give six rows: YinLianCard,
		// AliQrcode, AliBarcode, WxQrcode, WxBarcode, YccyCSWxCard.
		listPayway = new ArrayList<PaywayItem>();

		if(config.lakalaDevice()) {
			PaywayItem paywayItem3 = new PaywayItem();
			paywayItem3.setName(getString(R.string.payway_yl_card));
			paywayItem3.setRemark(getString(R.string.payway_yl_card_remark));
			paywayItem3.setPayway(Payway.YinLianCard);
			paywayItem3.setIconResourceId(R.drawable.ci_tiao);
			// The pay code is sent only to the server check in listItemSelected, not to the
			// payment screen.
			paywayItem3.setPayNo("CRE");
			listPayway.add(paywayItem3);
		}
		
		// With useLakalaPayType the lakala scan row replaces all four Ali and Wx rows. It is
		// listed even when lakalaDevice is false, and in that case goToPay only shows a toast.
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
			// Both Ali rows send "ALI" and both Wx rows send "WX", so the server check gets the
			// same code for QR and barcode.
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
		
		if(!isSaas) {
			PaywayItem paywayItem5 = new PaywayItem();
			paywayItem5.setName(getString(R.string.payway_wx_yccywxcard));
			paywayItem5.setRemark(getString(R.string.payway_wx_yccywxcard_remark));
			paywayItem5.setPayway(Payway.YccyCSWxCard);
			paywayItem5.setIconResourceId(R.drawable.yccy_vip);
			paywayItem5.setPayNo("MC");
			listPayway.add(paywayItem5);
		}
		
		paywayListAdapter = new PaywayListAdapter();
		listViewPayway.setAdapter(paywayListAdapter);
		
		// Registered on the first onCreateView and unregistered only in onDestroy. The bus delivers
		// CaptureEvent to onEventMainThread.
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
     * Feeds listPayway rows into payway_list_cell views and reuses recycled rows through a holder
     * stored in the view tag.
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
			PaywayListAdapter.PaywayCellHolder holder = null;
			
			PaywayItem paywayItem = listPayway.get(position);

			// A row is inflated only when no recycled view is offered, and the holder caches its
			// children so findViewById runs once per inflated row.
			if(convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.payway_list_cell, parent, false);
				
				holder = new PaywayCellHolder();
				holder.paywayListCell = (LinearLayout)convertView.findViewById(R.id.paywayListCell);
				holder.itemIcon = (ImageView)convertView.findViewById(R.id.itemIcon);
				holder.itemName = (TextView)convertView.findViewById(R.id.itemName);
				holder.itemRemark = (TextView)convertView.findViewById(R.id.itemRemark);
				
				convertView.setTag(holder);
			} else {
				holder = (PaywayCellHolder)convertView.getTag();
			}
			
			// All three fields are rewritten on every call because a recycled view still shows the
			// previous row's values.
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
    
	public void setTableInfo(TableInfo tableInfo) {
		this.tableInfo = tableInfo;
	}
	
	public void setOnBackClickListener(View.OnClickListener onBackClickListener) {
		this.onBackClickListener = onBackClickListener;
	}
	
	/**
	 * Needs setTableInfo to have been called first, because the table number is read for the
	 * server call without a check.
	 */
	private void listItemSelected(final PaywayItem paywayItem) {
		if(StringUtil.isNullOrTrimEmpty(totalPay)) {
			getBaseActivity().showShortToast(R.string.total_pay_empty);
			return;
		}
		
		// A new trade number for each tap, kept in the field so the payment screen started later
		// uses the number the server was given.
		this.uniqueFlowNo = PayClientUtils.genTradeNo();
		getBaseActivity().showLoading(R.string.pay_checking, false);
		
		//判断服务端是否支持接收新的支付方式
		StoreInfo.checkServerStatusWithPayInfoCommand(getApplication().getLoginUser().getUserAccount(), getApplication().getLoginUser().getUserPwd(), paywayItem.getPayNo(), totalPay, tableInfo.getNo(), uniqueFlowNo, getBaseActivity(), new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				getBaseActivity().hideLoading();
				ServerResult result = new ServerResult();
				// The payment screen opens only when the parsed reply reports success; otherwise
				// the server's return message is shown.
				result.parseResult(responseBody);
				
				if(result.isSuccess()) {
					goToPay(paywayItem);
				} else {
					getBaseActivity().showMessageBox(result.getReturnMsg(), true, true, 5);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				getBaseActivity().hideLoading();
				// A network or HTTP failure shows a fixed message and opens no payment screen.
				getBaseActivity().showMessageBox(R.string.pay_check_failed, true, true, 5);
			}
		});
	}

	/**
	 * Picks the next screen by Payway. QR methods start at once with the amount, name, table
	 * number and uniqueFlowNo. Lakala methods pass "0" for card and "1" for scan.
	 */
	private void goToPay(final PaywayItem paywayItem) {
		if(paywayItem.getPayway() == Payway.AliQrcode) {
			PayAliQrcodeActivity.actionStart(getBaseActivity(), totalPay, paywayItem.getName(), tableInfo.getNo(), uniqueFlowNo);
		} else if(paywayItem.getPayway() == Payway.WxQrcode) {
			PayWxQrcodeActivity.actionStart(getBaseActivity(), totalPay, paywayItem.getName(), tableInfo.getNo(), uniqueFlowNo);
		} else if(paywayItem.getPayway() == Payway.AliBarcode) {
			getBaseActivity().startToCheckPermission(Manifest.permission.CAMERA, RQ_CAMERA, new PermissonHandler() {
				
				@Override
				public void onSuccess() {
					// The caption is the remark followed, in brackets, by the total_pay label and
					// totalPay formatted by NumberUtil.transRoundHalfUpFloat with 2. Biz code 1
					// sends the scan to the Ali barcode screen.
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
					// Biz code 2 sends the scan to the Wx barcode screen.
					CaptureActivity.actionStart(getBaseActivity(), paywayItem.getRemark() + "(" + getString(R.string.total_pay) + NumberUtil.transRoundHalfUpFloat(totalPay, 2) + ")", 2);
				}
				
				@Override
				public void onRefuseBefore() {
				}
				
				@Override
				public void onRefuse() {
				}
			});
		} else if(paywayItem.getPayway() == Payway.YccyCSWxCard) {
			getBaseActivity().startToCheckPermission(Manifest.permission.CAMERA, RQ_CAMERA, new PermissonHandler() {
				
				@Override
				public void onSuccess() {
					// Biz code 3 sends the scan to the member card screen.
					CaptureActivity.actionStart(getBaseActivity(), paywayItem.getRemark() + "(" + getString(R.string.total_pay) + NumberUtil.transRoundHalfUpFloat(totalPay, 2) + ")", 3);
				}
				
				@Override
				public void onRefuseBefore() {
				}
				
				@Override
				public void onRefuse() {
				}
			});
		} else if(paywayItem.getPayway() == Payway.YinLianCard) {
			if(config.lakalaDevice()) {
				PayLakalaActivity.actionStart(getBaseActivity(), totalPay, paywayItem.getName(), tableInfo.getNo(), "0", uniqueFlowNo);
			} else {
				getBaseActivity().showShortToast(R.string.device_type_choose_hint2);
			}
		} else if(paywayItem.getPayway() == Payway.LakalaScan) {
			// The scan row can be listed on a non-lakala device, so this flag decides between the
			// lakala screen and the hint toast.
			if(config.lakalaDevice()) {
				PayLakalaActivity.actionStart(getBaseActivity(), totalPay, paywayItem.getName(), tableInfo.getNo(), "1", uniqueFlowNo);
			} else {
				getBaseActivity().showShortToast(R.string.device_type_choose_hint2);
			}
		}
	}
	
	public String getTotalPay() {
		return totalPay;
	}

	public void setTotalPay(String totalPay) {
		this.totalPay = totalPay;
	}

	/**
	 * Handles the scanner result. Codes 1, 2 and 3 match those given to CaptureActivity in
	 * goToPay, and any other code is ignored. The screen name comes from the string resource, and
	 * totalPay, the table number and uniqueFlowNo are read as they stand when the event arrives.
	 */
	@Subscribe
	public void onEventMainThread(CaptureEvent event) {
		if(event.getBizCode() == 1) {
			PayAliBarcodeActivity.actionStart(getBaseActivity(), totalPay, getString(R.string.payway_ali_barcode), tableInfo.getNo(), event.getText(), uniqueFlowNo);
		} else if(event.getBizCode() == 2) {
			PayWxBarcodeActivity.actionStart(getBaseActivity(), totalPay, getString(R.string.payway_wx_barcode), tableInfo.getNo(), event.getText(), uniqueFlowNo);
		} else if(event.getBizCode() == 3) {
			PayYccyWxCardActivity.actionStart(getBaseActivity(), totalPay, getString(R.string.payway_wx_yccywxcard), tableInfo.getNo(), event.getText(), uniqueFlowNo);
		}
	}
}
