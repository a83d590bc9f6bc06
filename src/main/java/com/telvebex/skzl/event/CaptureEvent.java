package com.telvebex.skzl.event;

import android.app.Activity;

/**
 * Scan result posted by CaptureActivity with the biz code it was started with.
 */
public class CaptureEvent {
	/**
	 * Lets the receiver tell which request this scan answers.
	 */
	private int BizCode;
	private String Text;
	/**
	 * CaptureActivity calls finish() right after posting, so a receiver gets an activity that is
	 * already finishing.
	 */
	private Activity ScanActivity;

	public CaptureEvent(int bizCode, String text, Activity scanActivity) {
		BizCode = bizCode;
		Text = text;
		ScanActivity = scanActivity;
	}
	public int getBizCode() {
		return BizCode;
	}
	public String getText() {
		return Text;
	}
	public Activity getScanActivity() {
		return ScanActivity;
	}
	public void setScanActivity(Activity scanActivity) {
		ScanActivity = scanActivity;
	}
}
