/*
 * Main screen with a two-item bottom tab bar that hosts the tables fragment. On creation it
 * subscribes to EventBus, starts an update check and resends any payment report that was saved but
 * not confirmed. UpdateEvents toggle the badge on the second tab and record a global mark, which
 * onResume reads to restore the badge later. A failed resend shows a message box with request code
 * 11; when that box finishes, the user is sent back to login.
 */
package com.telvebex.skzl.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvebex.core.command.response.ServerResult;
import com.telvebex.core.domain.TableInfo;
import com.telvebex.skzl.R;
import com.telvebex.skzl.dal.DataPersistenceHelper;
import com.telvebex.skzl.domain.PaySubmitInfo;
import com.telvebex.skzl.domain.SKZLUpdater;
import com.telvebex.skzl.enums.BoxAction;
import com.telvebex.skzl.event.GlobalMark;
import com.telvebex.skzl.event.MessageBoxEvent;
import com.telvebex.skzl.event.UpdateEvent;
import com.telvebex.skzl.ui.custom.TablesFragment;
import com.telvebex.skzl.ui.share.BaseActivity;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity {
	
	private LinearLayout tbm1;
	private View tbm_badge1;
	private ImageView tbm_img1;
	private TextView tbm_title1;
	private LinearLayout tbm2;
	private View tbm_badge2;
	private ImageView tbm_img2;
	private TextView tbm_title2;
	
	private TablesFragment tablesFragment;

	/**
	 * Which tab is highlighted: 0 for the first item, 1 for the second.
	 */
	private int selectedTabMenuIndex = 0;

	public static void actionStart(Context context){
		Intent activityIntent = new Intent(context, HomeActivity.class);
		context.startActivity(activityIntent);
	}
	
	public static void actionStartOnRoot(Context context){
		Intent activityIntent = new Intent(context, HomeActivity.class);
		// CLEAR_TOP finishes every activity above an existing HomeActivity in the task, so home
		// comes back to the top instead of being stacked again.
		activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(activityIntent);
	}
	
	@Override
	protected boolean onBackTap() {
		application.exitAppDelay();
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		tbm1 = (LinearLayout) findViewById(R.id.tbm1);
		tbm_badge1 = findViewById(R.id.tbm_badge1);
		tbm_img1 = (ImageView) findViewById(R.id.tbm_img1);
		tbm_title1 = (TextView) findViewById(R.id.tbm_title1);
		
		tbm2 = (LinearLayout) findViewById(R.id.tbm2);
		tbm_badge2 = findViewById(R.id.tbm_badge2);
		tbm_img2 = (ImageView) findViewById(R.id.tbm_img2);
		tbm_title2 = (TextView) findViewById(R.id.tbm_title2);

		tbm1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				selectTabbarMenu(0);
			}
		});
		
		tbm2.setOnClickListener(new View.OnClickListener() {
			// The second tab opens a separate screen instead of moving the highlight, so this
			// click never selects index 1.
			public void onClick(View view) {
				MeActivity.actionStart(HomeActivity.this);
			}
		});
		
		selectTabbarMenu(0);
		// The fragment is created and attached only once per activity instance.
		if (tablesFragment == null){
			tablesFragment = new TablesFragment();
			replaceFragment(R.id.container, tablesFragment);
		}
		
		// Registration comes before the update check so that the UpdateEvent posted by its
		// callback reaches this activity.
		EventBus.getDefault().register(HomeActivity.this);
		SKZLUpdater.checkNewVersion(this);
		checkFailedPaySubmitInfo();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops EventBus from delivering events to a destroyed activity.
		EventBus.getDefault().unregister(HomeActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The global mark outlives this screen's views, so the badge is re-read each time the
		// activity returns to the foreground.
		if(application.containsMark(GlobalMark.HasNewUpdate)){
			tbm_badge2.setVisibility(View.VISIBLE);
		}else{
			tbm_badge2.setVisibility(View.INVISIBLE);
		}
	}
	
	private void checkFailedPaySubmitInfo(){
		PaySubmitInfo paySubmitInfo = DataPersistenceHelper.restorePaySubmitInfo(this);

		// Saved payment info that is not empty means an earlier report was never confirmed, so it
		// is sent again at startup.
		if(!paySubmitInfo.isEmpty()){
			submitPaySuccess(paySubmitInfo);
		}
	}
	
	/**
	 * 提交支付成功
	 */
	protected void submitPaySuccess(final PaySubmitInfo paySubmitInfo) {
		showLoading(R.string.submit_last_pay_success_info_loading, false);

		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				hideLoading();
				
				ServerResult result = new ServerResult();
				result.parseResult(responseBody);
				if (result.isSuccess()) {
					// Only a server-confirmed success deletes the stored info; any failure keeps
					// it for the next startup.
					DataPersistenceHelper.removePaySubmitInfo(HomeActivity.this);
					showMessageBox(R.string.report_pay_finish_success, true, true, 5);
				} else {
					// Request code 11 links this box to the MessageBoxEvent handler below, which
					// calls exitToLogin once the box finishes.
					showMessageBox(getString(R.string.report_pay_finish_failed2) + "(" + result.getReturnMsg() + ")", false, false, 0, 11, false);
				}
			}

			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				hideLoading();
				showMessageBox(R.string.report_pay_finish_failed2, false, false, 0, 11, false);
			}
		};
		
		// The printer name and local-printer flag come from the current config, not from the saved
		// payment info.
		TableInfo.sendPayInfo(paySubmitInfo.getAccount(), paySubmitInfo.getPassword(), paySubmitInfo.getDeskNo(), paySubmitInfo.getPayNo(), paySubmitInfo.getPayAmt(), paySubmitInfo.getPayCardNo(), 
				paySubmitInfo.getOutFlowNo(), config.getNetPrinterName(),paySubmitInfo.getUniqueFlowNo(), config.useLocalPrinter(), HomeActivity.this, handler);
	}
	
	public void selectTabbarMenu(int index) {
		selectedTabMenuIndex = index;
		
		// Any index other than 0 or 1 leaves both tabs in the gray, unselected style.
		if(selectedTabMenuIndex == 0){
			tbm_img1.setBackgroundResource(R.drawable.zhuo_hl);
			tbm_title1.setTextColor(getResources().getColor(R.color.theme_green));
		}else{
			tbm_img1.setBackgroundResource(R.drawable.zhuo_nor);
			tbm_title1.setTextColor(getResources().getColor(R.color.txt_gray));
		}
		
		if(selectedTabMenuIndex == 1) {
			tbm_img2.setBackgroundResource(R.drawable.profile_hl);
			tbm_title2.setTextColor(getResources().getColor(R.color.theme_green));
		}else{
			tbm_img2.setBackgroundResource(R.drawable.profile_nor);
			tbm_title2.setTextColor(getResources().getColor(R.color.txt_gray));
		}
		
	}

	/**
	 * MAIN delivery runs this on the UI thread, which the badge view change requires.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UpdateEvent updateEvent) {
		if(updateEvent.getUpdateInfo().hasUpdateApk(this)){
			tbm_badge2.setVisibility(View.VISIBLE);
			application.addMark(GlobalMark.HasNewUpdate);
		}else{
			tbm_badge2.setVisibility(View.INVISIBLE);
			application.removeMark(GlobalMark.HasNewUpdate);
		}
	}
	
	/**
	 * With no thread mode given, this runs on whatever thread posts the event.
	 */
	@Subscribe
	public void onEventMainThread(MessageBoxEvent event) {
		if(event.getAction() == BoxAction.Finished && event.getRequestCode() == 11){
			application.exitToLogin();
		}
	}
}
