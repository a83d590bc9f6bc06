/*
 * Amount keypad that builds a payment amount as text in a result view and, on confirm, opens the
 * pay-way list with that text. Every key goes through inputVal, which fixes leading zeros and
 * dots, keeps at most two decimal places and rejects values outside minVal and maxVal. Back and
 * clear edit the same text. The text view is the only input state, read and written through
 * getStringVal and setStringVal. On creation the screen also checks for a new version and, when
 * one exists, runs the same confirm, permission and download steps as the me screen.
 */
package com.telvebex.skzl.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.telvebex.core.domain.UpdateInfo;
import com.telvebex.core.net.HttpHelper;
import com.telvebex.core.utils.CommonUtil;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;
import com.telvebex.skzl.common.handler.PermissonHandler;
import com.telvebex.skzl.domain.SKZLUpdater;
import com.telvebex.skzl.enums.BoxAction;
import com.telvebex.skzl.event.MessageBoxEvent;
import com.telvebex.skzl.event.UpdateEvent;
import com.telvebex.skzl.ui.custom.SAMPayWayListFragment;
import com.telvebex.skzl.ui.share.BaseActivity;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

public class SAMHomeActivity extends BaseActivity {
	/**
     * 请求外部存储访问权限binding code
     * */
	protected static final int RQ_EXTERNAL_STORAGE_REQ_CODE = 10;
    private UpdateInfo updateInfo;
	/**
	 * Allowed range for both isSupportNumber checks. The defaults passed to parseToFloat lie below
	 * minVal, so text that falls back to its default fails the check.
	 */
	private float maxVal = 100000000;
	private float minVal = -100000000;

	private SAMPayWayListFragment payWayListFragment;
	private TextView tvResult;
	private Button btnSeven;
	private Button btnFour;
	private Button btnOne;
	private Button btnZero;
	private Button btnEight;
	private Button btnFive;
	private Button btnTwo;
	private Button btnNine;
	private Button btnSix;
	private Button btnThree;
	private Button btnTwoZero;
	private Button btnDot;
	private Button btnBack;
	private Button btnClear;
	private Button btnConfirm;

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, SAMHomeActivity.class);
		context.startActivity(intent);
	}
	
	public static void actionStartOnRoot(Context context) {
		Intent intent = new Intent(context, SAMHomeActivity.class);
		// With CLEAR_TOP, if this screen is already in the task, the activities above it are
		// closed and this one comes to the front.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);   
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sam_home);

		tvResult = (TextView) findViewById(R.id.tvResult);
		btnSeven = (Button) findViewById(R.id.btnSeven);
		btnFour = (Button) findViewById(R.id.btnFour);
		btnOne = (Button) findViewById(R.id.btnOne);
		btnZero = (Button) findViewById(R.id.btnZero);
		btnEight = (Button) findViewById(R.id.btnEight);
		btnFive = (Button) findViewById(R.id.btnFive);
		btnTwo = (Button) findViewById(R.id.btnTwo);
		btnDot = (Button) findViewById(R.id.btnDot);
		btnNine = (Button) findViewById(R.id.btnNine);
		btnSix = (Button) findViewById(R.id.btnSix);
		btnThree = (Button) findViewById(R.id.btnThree);
		btnTwoZero = (Button) findViewById(R.id.btnTwoZero);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnClear = (Button) findViewById(R.id.btnClear);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);

		btnSeven.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputVal("7");
			}
		});
		btnFour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputVal("4");
			}
		});
		btnOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputVal("1");
			}
		});
		btnZero.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputVal("0");
			}
		});
		btnEight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputVal("8");
			}
		});
		btnFive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputVal("5");
			}
		});
		btnTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputVal("2");
			}
		});
		btnNine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputVal("9");
			}
		});
		btnSix.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputVal("6");
			}
		});
		btnThree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputVal("3");
			}
		});
		btnTwoZero.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputVal("00");
			}
		});
		btnDot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputVal(".");
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backClick();
			}
		});
		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearClick();
			}
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmClick();
			}
		});

		// Registered before the version check starts, so the UpdateEvent handler is already
		// subscribed; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		SKZLUpdater.checkNewVersion(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	private void backClick() {
		// Drops the last character. If only "0" is left, for example after "0." becomes "0", the
		// text is cleared to empty so a lone zero never remains.
		if(!StringUtil.isEmpty(getStringVal())) {
			String tmp = getStringVal().substring(0, getStringVal().length() - 1);
			if("0".equals(tmp)) {
				tmp = StringUtil.emptyString();
			}
			setStringVal(tmp);
		}
	}
	
	private void clearClick() {
		setStringVal(StringUtil.emptyString());
	}

	/**
	 * Digits, "00" and "." arrive here from the key listeners; an empty value is ignored.
	 */
	private void inputVal(String val) {
		if(StringUtil.isEmpty(val)) {
			return;
		}
		
		String tmpStr = getStringVal() + val;
		// On empty input, "." and "0" and "00" all start as "0.", so no amount begins with a zero
		// followed by another digit. Any other digit, such as "5", becomes "5".
		if(StringUtil.isEmpty(getStringVal())){// 当前为空
			if(".".equals(val)) {// 点，补0
				setStringVal("0.");
				return;
			}
			if("00".equals(val)) {// 00，补0.
				setStringVal("0.");
				return;
			}
			if("0".equals(val)) {// 0，补0.
				setStringVal("0.");
				return;
			}
			
			setStringVal(tmpStr);
			return;
		}
		
		// 当前不为空
		if(hasDot()){// 当前已包含“.”
			if(".".equals(val)){// only one "."
				return;
			}
			
			// 已经包含点，截掉多余的位数
			tmpStr = cutDotTail(tmpStr, 2);
		}
		
		// Range check on the candidate text. For example, "100000000" plus "0" parses to 1e9,
		// which is above maxVal, so a toast is shown and the text stays unchanged.
		if(!isSupportNumber(tmpStr)) {
			showShortToast(R.string.nPayAmountError);
			return;
		}
		
		setStringVal(tmpStr);
		return;
	}
	
	private void confirmClick() {
		// Confirm needs text that is not empty and is within range. The text itself, such as "0.",
		// is passed on as the amount, not a parsed number.
		if(StringUtil.isEmpty(getStringVal())) {
			showShortToast(R.string.nHint);
			return;
		}

		if(!isSupportNumber()) {
			showShortToast(R.string.nPayAmountError);
			return;
		}
		
		SAMPayWayListActivity.actionStart(SAMHomeActivity.this, getStringVal());
	}
	
	private boolean hasDot() {
		if(StringUtil.isEmpty(getStringVal())) {
			return false;
		}
		
		return getStringVal().contains(".");
	}
	
	/**
	 * Removes characters after the dot beyond scale. "1.234" with scale 2 has 3 decimals, so 1
	 * character is removed, giving "1.23". Text without a dot is returned unchanged.
	 */
	private String cutDotTail(String val, int scale) {
		String tmpStr = val;
		int dotPos = val.indexOf(".");
		if(dotPos != -1) {
			int lenAfterDot = val.length() - dotPos - 1;
			if(lenAfterDot > scale) {
				tmpStr = val.substring(0, val.length() - (lenAfterDot - scale));
			}
		}
		
		return tmpStr;
	}

	// 当前输入是否支持此值
	private boolean isSupportNumber() {
		// Checks the text now shown; getNumberVal falls back to -200000000, below minVal, when the
		// text cannot be parsed.
		float tmp = getNumberVal();
		if(tmp < minVal) {
			return false;
		}
		if(tmp > maxVal) {
			return false;
		}
		
		return true;
	}
	
	private boolean isSupportNumber(String val) {
		// The fallback minVal - 10 is below minVal, so a candidate that cannot be parsed is
		// rejected.
		float tmp = StringUtil.parseToFloat(val, minVal - 10);
		if(tmp < minVal) {
			return false;
		}
		if(tmp > maxVal) {
			return false;
		}
		
		return true;
	}
	
	private String getStringVal() {
		return tvResult.getText().toString();
	}
	
	private void setStringVal(String val) {
		tvResult.setText(val);
	}
	
	private float getNumberVal() {
		return StringUtil.parseToFloat(getStringVal(), -200000000);
	}
	
	/**
	 * Unlike the me screen, nothing is shown when there is no update. Request code 13 is matched
	 * by the MessageBoxEvent handler below.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UpdateEvent event) {
		updateInfo = event.getUpdateInfo();
		
		if (event.getUpdateInfo().hasUpdateApk(this)) {
			String msg = getString(R.string.has_new_version) + "(" + event.getUpdateInfo().getVersion() + ")";
			msg += "\r\n";
			msg += "\r\n";
			msg += event.getUpdateInfo().getMsg();
			showConfirm(msg, getString(R.string.update_cancel), getString(R.string.update_now), 13);
		}
	}

	/**
	 * Uses the default EventBus thread mode; only a right-button click with request code 13 starts
	 * the update.
	 */
	@Subscribe
	public void onEventMainThread(MessageBoxEvent event) {
		if (event.getAction() == BoxAction.ClickRightBtn) {
			if(event.getRequestCode() == 13) {
				tryBeginUpdate();
			}
		}
	}
	
	/**
	 * 开始更新  
	 */
	private void startUpdate() {
		if (updateInfo != null) {
			// Same temp folder on external storage; the result of mkdir is not checked.
			String savePath = Environment.getExternalStorageDirectory().getPath() + "/temp/";
			File file = new File(savePath);
			file.mkdir();
			final String saveFile = savePath + apkFileName(updateInfo.getName());

			showLoading(com.telvebex.skzl.R.string.update_downloading, false);
			HttpHelper.downloadFile(this, updateInfo.getUrl(), new FileAsyncHttpResponseHandler(new File(saveFile), false) {

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
					hideLoading(com.telvebex.skzl.R.string.update_downloading_failed, 2000L);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, File file) {
					hideLoading(com.telvebex.skzl.R.string.update_downloading_success);
					CommonUtil.installApk(saveFile, SAMHomeActivity.this);
				}

				@Override
				public final void onProgress(long bytesWritten, long totalSize) {
					// A total size of zero or less shows 0 instead of dividing. For example, 1 of
					// 4 bytes gives 25.0, shown as "(25%)".
					double percent = totalSize > 0 ? bytesWritten * 1.0 / totalSize * 100 : 0;
					setLoadingMessage(getString(R.string.update_downloading) + String.format("(%2.0f%%)", percent));
				}
			});
		} else {
			showShortToast(com.telvebex.skzl.R.string.update_downloading_failed);
		}
	}
	
	/**
	 * getName drops any directory part of the name, so the APK stays directly in the temp folder.
	 */
	private static String apkFileName(String name) {
		return new File(name + ".apk").getName();
	}
	
	/**
	 * 开始更新之前，确保有访问存储权限
	 */
	private void tryBeginUpdate() {
		// If permission is granted, the download starts; if it is refused, a message box names the
		// missing permission.
		startToCheckPermission("android.permission.WRITE_EXTERNAL_STORAGE", RQ_EXTERNAL_STORAGE_REQ_CODE, new PermissonHandler() {
			
			@Override
			public void onSuccess() {
				startUpdate();
			}
			
			@Override
			public void onRefuseBefore() {
			}
			
			@Override
			public void onRefuse() {
				showMessageBox(getString(R.string.update_downloading_failed) + "("+getString(R.string.no_access_permission)+")", true);
			}
		});
	}
	
}
