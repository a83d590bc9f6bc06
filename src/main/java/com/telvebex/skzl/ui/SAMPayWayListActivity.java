/*
 * Hosts the pay-way list fragment for an amount passed as the "totalPay" extra by actionStart, and
 * closes when the fragment's back button is pressed.
 */
package com.telvebex.skzl.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.telvebex.skzl.R;
import com.telvebex.skzl.ui.custom.SAMPayWayListFragment;
import com.telvebex.skzl.ui.share.BaseActivity;

public class SAMPayWayListActivity extends BaseActivity {
	private String totalPay;
	
	private SAMPayWayListFragment payWayListFragment;
	
	public static void actionStart(Context context, String totalPay) {
		Intent intent  = new Intent(context, SAMPayWayListActivity.class);
		intent.putExtra("totalPay", totalPay);
		context.startActivity(intent);
	}
	
	private void initIntent() {
		totalPay = getIntent().getStringExtra("totalPay");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sam_payway_list);
		initIntent();
		
		payWayListFragment = new SAMPayWayListFragment();
		// The amount is given to the fragment before it is placed in the container.
		payWayListFragment.setTotalPay(totalPay);
		replaceFragment(R.id.container, payWayListFragment);
		
		// The fragment's back button finishes this host activity.
		payWayListFragment.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payWayListFragment.getActivity().finish();
			}
		});
		
	}
}
