/*
 * Settings screen for the server address, device type, pay type and printer options, editing the
 * shared config object in memory. Each item opens a list or text-input screen under its own
 * request code. onActivityResult writes the choice back into config and refreshes the labels that
 * depend on it. Back and the title bar's nav button both run saveConfig, which checks required
 * fields, persists the config, points CommandHttpHelper at the new address and closes the screen.
 * A confirm box with request code 15 clears the stored payment report.
 */
package com.telvebex.skzl.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvebex.core.net.CommandHttpHelper;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;
import com.telvebex.skzl.dal.DataPersistenceHelper;
import com.telvebex.skzl.enums.BoxAction;
import com.telvebex.skzl.event.MessageBoxEvent;
import com.telvebex.skzl.model.db.ConfigDbHelper;
import com.telvebex.skzl.ui.custom.CusSettingItem;
import com.telvebex.skzl.ui.custom.CusTitleBarLayout;
import com.telvebex.skzl.ui.share.BaseActivity;
import com.telvebex.skzl.ui.share.SettingListChooseActivity;
import com.telvebex.skzl.ui.share.SettingTextInputActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SettingInnerActivity extends BaseActivity {

	/**
	 * Each request code is distinct so that onActivityResult can tell which setting screen
	 * returned.
	 */
	private static final int RQ_IP = 1000, RQ_PORT = 1001, RQ_DEVICE_TYPE = 1003, RQ_PRINT_MODE = 1004, RQ_NET_PRINT_NAME = 1005, RQ_PAY_TYPE = 1007;

	/**
	 * The context is cast to Activity, so callers must pass an Activity to start this screen for a
	 * result.
	 */
	public static void actionStartForResult(Context context, int requestCode){
		Intent activityIntent = new Intent(context, SettingInnerActivity.class);
		((Activity) context).startActivityForResult(activityIntent, requestCode);
	}
	
	private CusTitleBarLayout titleBar;

	private CusSettingItem settingIp;
	private CusSettingItem settingPort;
	private CusSettingItem settingDeviceType;
	private CusSettingItem settingPrintMode;
	private CusSettingItem settingNetPrintName;
	private CusSettingItem settingPayType;
	private CusSettingItem settingClearPaySubmitInfo;
	
	private void initIntent() {
		getIntent();
	}
	
	@Override
	protected boolean onBackTap() {
		// saveConfig closes the screen only when validation passes; if a field is missing, the
		// user stays here and sees a hint toast.
		saveConfig();
		return false;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inner_setting);
		
		initIntent();
		
		titleBar = (CusTitleBarLayout) findViewById(R.id.titleBar);

		settingDeviceType = (CusSettingItem) findViewById(R.id.settingDeviceType);
		settingIp = (CusSettingItem) findViewById(R.id.settingIp);
		settingPort = (CusSettingItem) findViewById(R.id.settingPort);
		settingPrintMode = (CusSettingItem) findViewById(R.id.settingPrintMode);
		settingNetPrintName = (CusSettingItem) findViewById(R.id.settingNetPrintName);
		settingClearPaySubmitInfo = (CusSettingItem) findViewById(R.id.settingClearPaySubmitInfo);
		settingPayType = (CusSettingItem) findViewById(R.id.settingPayType);
		
		titleBar.getNavButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				saveConfig();
			}
		});
		
		initVal();
		initAction();
		EventBus.getDefault().register(SettingInnerActivity.this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(SettingInnerActivity.this);
	}
	
	@Subscribe
	public void onEventMainThread(MessageBoxEvent event) {
		// Request code 15 matches the confirm box shown by the clear-payment-info item. The toast
		// appears only when the removal reports success.
		if(event.getAction() == BoxAction.ClickRightBtn && event.getRequestCode() == 15){
			if(DataPersistenceHelper.removePaySubmitInfo(this)){
				showShortToast(R.string.clear_ok);
			}
		}
	}

	private void initAction(){
		settingDeviceType.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// DeviceType is stored starting from 1 while list positions start from 0, so 1 is
				// subtracted here and added back in onActivityResult. For example, device type 2
				// preselects position 1.
				SettingListChooseActivity.actionStartForResult(SettingInnerActivity.this, RQ_DEVICE_TYPE, getString(R.string.device_type_choose)
						, getString(R.string.device_type_choose_hint), 10, config.DeviceType - 1);
			}
		});
		
		settingPayType.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Pay type uses the same offset: pay type 3 preselects position 2.
				SettingListChooseActivity.actionStartForResult(SettingInnerActivity.this, RQ_PAY_TYPE, getString(R.string.setting_pay_type)
						, getString(R.string.setting_pay_type_hint), 12, config.getPayType() - 1);
			}
		});
		
		settingIp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SettingTextInputActivity.actionStartForResult(SettingInnerActivity.this, RQ_IP, getString(R.string.setting_ip), getString(R.string.setting_ip_hint), config.getIp());
			}
		});
		
		
		settingPort.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SettingTextInputActivity.actionStartForResult(SettingInnerActivity.this, RQ_PORT, getString(R.string.setting_port), getString(R.string.setting_port_hint), config.getPort());
			}
		});
		
		settingPrintMode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Print mode has no offset; the stored value is the list position itself.
				SettingListChooseActivity.actionStartForResult(SettingInnerActivity.this, RQ_PRINT_MODE, getString(R.string.setting_printer), getString(R.string.setting_printer_hint), 
						11, config.getPrintMode());
			}
		});
		
		settingNetPrintName.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				SettingTextInputActivity.actionStartForResult(SettingInnerActivity.this, RQ_NET_PRINT_NAME, getString(R.string.setting_net_printer), 
						getString(R.string.setting_net_printer_hint), config.getNetPrinterName());
			}
		});
		
		settingClearPaySubmitInfo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The confirm box carries request code 15 so that its right-button click is
				// handled in onEventMainThread.
				showConfirm(R.string.setting_clear_pay_sub_info2, 15);
			}
		});
	}
	
	private void initVal(){
		settingIp.setContent(StringUtil.notNullString(config.getIp(), getString(R.string.empty_txt)));
		settingPort.setContent(StringUtil.notNullString(config.getPort(), getString(R.string.empty_txt)));
		String txtDeviceType = StringUtil.emptyString();
		// Only the first matching device flag sets the label. If none match, the label keeps its
		// emptyString start and goes through notNullString with the empty-choice fallback.
		if(config.mobileDevice()){
			txtDeviceType = getString(R.string.device_type_mobile);
		}else if(config.lakalaDevice()){
			txtDeviceType = getString(R.string.device_type_lakala);
		}else if(config.shangMiDevice()){
			txtDeviceType = getString(R.string.device_type_woyoujihe);
		}
		settingDeviceType.setContent(StringUtil.notNullString(txtDeviceType, getString(R.string.empty_choose)));
		
		updatePayType();
		updatePrintMode();
		showNetPrinterSetting();
	}
	
	private void updatePrintMode(){
		String txtPrintMode = null;
		// The local-printer label depends on the device: devices for which lakalaDevice or
		// shangMiDevice is true get one label and all others get the Bluetooth printer label, so a
		// device change must rerun this.
		if(config.useLocalPrinter()){
			if(config.lakalaDevice() || config.shangMiDevice()){
				txtPrintMode = getString(R.string.setting_use_lakala_printer);
			}else{
				txtPrintMode = getString(R.string.setting_use_bluetooth_printer);
			}
		}else if(config.useNetPrinter()){
			txtPrintMode = getString(R.string.setting_use_net_printer);
		}else{
			txtPrintMode = getString(R.string.setting_not_use_printer);
		}
		
		settingPrintMode.setContent(StringUtil.notNullString(txtPrintMode, getString(R.string.empty_choose)));
	}
	
	private void showNetPrinterSetting(){
		if(config.useNetPrinter()){
			settingNetPrintName.setVisibility(View.VISIBLE);
		}else{
			settingNetPrintName.setVisibility(View.GONE);
			// When network printing is off, the stored printer name is cleared so that a stale
			// name is neither shown nor saved.
			config.setNetPrinterName(StringUtil.notNullString(StringUtil.emptyString()));
		}
		settingNetPrintName.setContent(StringUtil.notNullString(config.getNetPrinterName(), getString(R.string.empty_txt)));
	}
	
	private void updatePayType(){
		String txtPayType = StringUtil.emptyString();
		// Pay types 0 to 4 map to labels; any other value keeps the starting empty string.
		if(config.getPayType() == 0){
			txtPayType = getString(R.string.empty_choose);
		}else if(config.getPayType() == 1){
			txtPayType = getString(R.string.pay_type_lakala_short);
		}else if(config.getPayType() == 2){
			txtPayType = getString(R.string.pay_type_official);
		}else if(config.getPayType() == 3){
			txtPayType = getString(R.string.pay_type_dlb);
		}else if(config.getPayType() == 4){
			txtPayType = getString(R.string.pay_type_lcsb);
		}
		settingPayType.setContent(StringUtil.notNullString(txtPayType, getString(R.string.empty_choose)));
	}

	private void saveConfig(){
		hideKeyboard();
		
		// Standalone mode needs only StandaloneDogNo. Otherwise the IP and port are required, plus
		// a printer name when network printing is on. The first missing value shows its hint toast
		// and returns without saving.
		if(config.isStandaloneMode()){
			if(StringUtil.isNullOrTrimEmpty(config.StandaloneDogNo)){
				showShortToast(R.string.setting_standalone_dogno_hint);
				return;
			}
		}else{
			if(StringUtil.isNullOrTrimEmpty(config.getIp())){
				showShortToast(R.string.setting_ip_hint);
				return;
			}
			
			if(StringUtil.isNullOrTrimEmpty(config.getPort())){
				showShortToast(R.string.setting_port_hint);
				return;
			}
			
			if(config.useNetPrinter()){
				if(StringUtil.isNullOrTrimEmpty(config.getNetPrinterName())){
					showShortToast(R.string.setting_net_printer_hint);
					return;
				}
			}
		}
		
		// After saving, setUp makes later base-address requests use the new IP and port, and then
		// the screen closes.
		ConfigDbHelper.saveConfig(this, config);
		CommandHttpHelper.setUp(config.getIp(), config.getPort());
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every branch acts only on RESULT_OK, so cancelling a chooser leaves config unchanged.
		if(requestCode == RQ_DEVICE_TYPE){
			if(resultCode == RESULT_OK){
				String name = data.getStringExtra("name");
				int position = data.getIntExtra("position", 0);
				
				// Position 0 becomes DeviceType 1, undoing the subtraction made when the chooser
				// was opened.
				config.DeviceType = position + 1;
				settingDeviceType.setContent(StringUtil.notNullString(name, getString(R.string.empty_choose)));

				// The print-mode label depends on the device type, so it is rebuilt after a device
				// change.
				updatePrintMode();
				updatePayType();
			}
		}else if (requestCode == RQ_IP) {
			if(resultCode == RESULT_OK){
				String ip = data.getStringExtra("val");
				
				config.setIp(StringUtil.notNullString(ip));
				settingIp.setContent(StringUtil.notNullString(ip, getString(R.string.empty_txt)));
			}
		}else if (requestCode == RQ_PORT) {
			if(resultCode == RESULT_OK){
				String port = data.getStringExtra("val");
				
				config.setPort(StringUtil.notNullString(port));
				settingPort.setContent(StringUtil.notNullString(port, getString(R.string.empty_txt)));
			}
		}else if (requestCode == RQ_PRINT_MODE) {
			if(resultCode == RESULT_OK){
				String name = data.getStringExtra("name");
				int position = data.getIntExtra("position", 0);
				
				config.setPrintMode(position);
				settingPrintMode.setContent(StringUtil.notNullString(name, getString(R.string.empty_choose)));
				
				updatePrintMode();
				// Switching print mode may show or hide the network printer item and clear its
				// name.
				showNetPrinterSetting();
			}
		}else if(requestCode == RQ_NET_PRINT_NAME){
			if(resultCode == RESULT_OK){
				String netPrinterName = data.getStringExtra("val");
				
				config.setNetPrinterName(StringUtil.notNullString(netPrinterName));
				settingNetPrintName.setContent(StringUtil.notNullString(netPrinterName, getString(R.string.empty_txt)));
			}
		}else if(requestCode == RQ_PAY_TYPE){
			if(resultCode == RESULT_OK){
				int position = data.getIntExtra("position", 0);
				
				// Position 0 becomes pay type 1, so pay type 0 cannot be chosen from this list.
				config.setPayType(position + 1);
				updatePayType();
			}
		}
	}
}
