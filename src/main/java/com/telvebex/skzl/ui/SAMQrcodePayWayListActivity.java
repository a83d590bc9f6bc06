/*
 * Opens the pay-way chooser for QR-code payment. actionStart puts the amount into the intent under
 * "totalPay", and onCreate reads it back and hands it to a new SAMQrcodePayWayListFragment placed
 * in the container. That fragment's back button then finishes this activity.
 */
package com.telvebex.skzl.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.telvebex.skzl.R;
import com.telvebex.skzl.ui.custom.SAMQrcodePayWayListFragment;
import com.telvebex.skzl.ui.share.BaseActivity;

/**
 * 二维码支付方式选择页面
 */
public class SAMQrcodePayWayListActivity extends BaseActivity {

    private String totalPay;
    private SAMQrcodePayWayListFragment payWayListFragment;

    public static void actionStart(Context context, String totalPay) {
        Intent intent = new Intent(context, SAMQrcodePayWayListActivity.class);
        intent.putExtra("totalPay", totalPay);
        context.startActivity(intent);
    }

    private void initIntent() {
        Intent intent = getIntent();
        totalPay = intent.getStringExtra("totalPay");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sam_payway_list);

        initIntent();

        payWayListFragment = new SAMQrcodePayWayListFragment();
        // The amount is given to the fragment before it is attached, so it is available as soon as
        // the fragment starts.
        payWayListFragment.setTotalPay(totalPay);
        replaceFragment(R.id.container, payWayListFragment);

        payWayListFragment.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWayListFragment.getActivity().finish();
            }
        });
    }
}
