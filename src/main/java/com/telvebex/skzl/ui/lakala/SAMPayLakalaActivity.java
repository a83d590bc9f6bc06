/*
 * Runs a card or scan payment by handing the order to an external cloudpos payment app and
 * reacting to its result. onCreate shows the title and amount, picks a placeholder image by
 * whether bizText is "1", wires the back and finish buttons, and then calls requestYlCard. That
 * method generates a trade number, fills a Bundle of order fields and starts the payment activity
 * for a result. onActivityResult then shows a failure message or, on RESULT_OK, shows a signature
 * image and calls submitPaySuccess. canNavBack is cleared while the payment is pending and set
 * again when it fails or cannot start.
 */
package com.telvebex.skzl.ui.lakala;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telvebex.core.client.pay.PayClientUtils;
import com.telvebex.core.utils.NumberUtil;
import com.telvebex.skzl.R;
import com.telvebex.skzl.ui.custom.CusTitleBarLayout;
import com.telvebex.skzl.ui.share.SAMPayBaseActivity;

public class SAMPayLakalaActivity extends SAMPayBaseActivity {

	private CusTitleBarLayout titleBar;
	private TextView tvPayAmount;
	private Button btnPayFinish;
	private SimpleDraweeView imgQrcode;

	public static void actionStart(Context context, String bizText, String title, String totalPayAmount) {
		actionStartBase(context, bizText, title, totalPayAmount, SAMPayLakalaActivity.class);
	}

	/**
	 * bizText "1" selects the scan flow; any other value, including null, selects the card flow,
	 * because equals is called on the literal.
	 */
	private boolean isScan() {
		return "1".equals(bizText);
	}

	/**
	 * Request code that ties the external payment result back to onActivityResult.
	 */
	private final static int RQ_OUTLakala = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_ylcard);

		initIntent();

		titleBar = (CusTitleBarLayout) findViewById(R.id.titleBar);
		tvPayAmount = (TextView) findViewById(R.id.tvPayAmount);
		btnPayFinish = (Button) findViewById(R.id.btnPayFinish);
		imgQrcode = (SimpleDraweeView) findViewById(R.id.imgQrcode);
		titleBar.setTitle(title);
		tvPayAmount.setText(NumberUtil.formatNum(totalPayAmount, 2, false));
		// Back navigation is allowed during setup; requestYlCard then turns it off until the
		// external app returns.
		canNavBack = true;

		if (isScan()) {
			GenericDraweeHierarchy placeholderHierarchy = new GenericDraweeHierarchyBuilder(this.getResources())
					.setPlaceholderImage(getResources().getDrawable(R.drawable.lakala_scan)).build();
			imgQrcode.setHierarchy(placeholderHierarchy);
		}
		else {
			GenericDraweeHierarchy placeholderHierarchy = new GenericDraweeHierarchyBuilder(this.getResources())
					.setPlaceholderImage(getResources().getDrawable(R.drawable.ci_tiao)).build();
			imgQrcode.setHierarchy(placeholderHierarchy);
		}

		titleBar.getNavButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The screen closes only when onBackTap returns true.
				if (onBackTap()) {
					finish();
				}
			}
		});

		btnPayFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lets the user report completion by hand; the same call is made automatically on
				// RESULT_OK.
				submitPaySuccess();
			}
		});

		requestYlCard();
	}

	private void requestYlCard() {
		canNavBack = false;

		// Each request generates a fresh trade number from dogNo, so a retry gets a new order
		// number.
		outTradeNo = PayClientUtils.genTradeNo(dogNo);

		try {
			// Targets an explicit activity in the external payment package; if that app is
			// missing, startActivityForResult throws ActivityNotFoundException.
			ComponentName componetName = new ComponentName("com.lkl.cloudpos.payment", "com.lkl.cloudpos.payment.activity.MainMenuActivity");
			Intent intent = new Intent();
			intent.setComponent(componetName);

			Bundle bundle = new Bundle();
			bundle.putString("msg_tp", "0200");
			// The scan and card flows differ only in pay_tp and proc_cd; the remaining fields are
			// shared.
			if (isScan()) {
				bundle.putString("pay_tp", "1");
				bundle.putString("proc_cd", "660000");
			}
			else {
				bundle.putString("pay_tp", "0");
				bundle.putString("proc_cd", "000000");
			}
			bundle.putString("proc_tp", "00");
			// The amount string is sent unchanged, while the screen shows it formatted to two
			// decimals.
			bundle.putString("amt", totalPayAmount);
			bundle.putString("order_no", outTradeNo);
			bundle.putString("appid", getPackageName());
			bundle.putString("time_stamp", PayClientUtils.getLakalaTimeStamp());
			bundle.putString("order_info", "SKZLPayApp独立付款");

			intent.putExtras(bundle);

			startActivityForResult(intent, RQ_OUTLakala);
		} catch (ActivityNotFoundException ex) {
			canNavBack = true;
			showMessageBox(R.string.pay_failed_lakala, true, true, 5);
		} catch (Exception ex) {
			canNavBack = true;
			showMessageBox(R.string.pay_failed_lakala, true, true, 5);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case RQ_OUTLakala:
				// RESULT_CANCELED and result code -2 both count as failure. A reason extra, when
				// present, is appended in brackets, and the break skips the generic message.
				if (resultCode == RESULT_CANCELED || resultCode == -2) {
					canNavBack = true;
					if (data != null) {
						String reason = data.getExtras().getString("reason");
						if (reason != null) {
							showMessageBox(getString(R.string.pay_failed) + "(" + reason + ")", true, true, 5);
							break;
						}
					}
					showMessageBox(R.string.pay_failed, true, true, 5);
				}
				else if (resultCode == RESULT_OK) {
					imgQrcode.setImageURI(Uri.parse("res://" + this.getPackageName() + "/" + R.drawable.card_sign));
					submitPaySuccess();
				}
				else {
					// Any other result code is reported as a failure with no reason.
					canNavBack = true;
					showMessageBox(R.string.pay_failed, true, true, 5);
				}
				break;
		}
	}
}
