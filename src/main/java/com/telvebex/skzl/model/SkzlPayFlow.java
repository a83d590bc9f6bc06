/*
 * One stored payment flow record with public fields. It turns its integer Status into a display
 * label and tells whether the record is a refund. Both methods compare Status against
 * SkzlPayFlowStatus values, so a new status has to be added to both to stay consistent.
 */
package com.telvebex.skzl.model;

import android.content.Context;

import com.telvebex.core.enums.SkzlPayFlowStatus;
import com.telvebex.skzl.R;

import java.util.Date;
import java.util.Locale;

public class SkzlPayFlow {
	public double TotalFee;
	public String StoreName;
	public String DogNo;
	public Date CreateTime;
	public int Status;
	public String Memo;
	public int TId;
	public Date CreateDate;
	public String Domain;
	public String OutTradeNo;
	
	/**
	 * Each success status maps to its channel label from the string resources. The six
	 * cancel-or-refund statuses get that label followed by the refunded text in parentheses. Any
	 * other value falls through to the unknown label.
	 */
	public String getTypeDesc(Context context) {
		if (this.Status == SkzlPayFlowStatus.AliSuccess.getValue()) {
			return context.getString(R.string.pay_ali);
		} else if (this.Status == SkzlPayFlowStatus.WxSuccess.getValue()) {
			return context.getString(R.string.pay_wx);
		} else if (this.Status == SkzlPayFlowStatus.DlbSuccess.getValue()) {
			return context.getString(R.string.pay_dlb);
		} else if (this.Status == SkzlPayFlowStatus.LcsbSuccess.getValue()) {
			return context.getString(R.string.pay_lcsb);
		} else if (this.Status == SkzlPayFlowStatus.LeshuaSuccess.getValue()) {
			return context.getString(R.string.pay_ls);
		} else if (this.Status == SkzlPayFlowStatus.SxfSuccess.getValue()) {
			return context.getString(R.string.pay_sxf);
		} else if (this.Status == SkzlPayFlowStatus.AliCancelOrRefund.getValue()) {			
			// Locale.CHINA is fixed here and in the other format calls, so the output does not
			// depend on the device locale. The pattern yields "label(refunded text)".
			return String.format(
					Locale.CHINA, 
					"%s(%s)",
					context.getString(R.string.pay_ali),
					context.getString(R.string.pay_refunded)
			);
		} else if (this.Status == SkzlPayFlowStatus.WxCancelOrRefund.getValue()) {
			return String.format(
					Locale.CHINA, 
					"%s(%s)",
					context.getString(R.string.pay_wx),
					context.getString(R.string.pay_refunded)
			);
		} else if (this.Status == SkzlPayFlowStatus.DlbCancelOrRefund.getValue()) {
			return String.format(
					Locale.CHINA, 
					"%s(%s)",
					context.getString(R.string.pay_dlb),
					context.getString(R.string.pay_refunded)
			);
		} else if (this.Status == SkzlPayFlowStatus.LcsbCancelOrRefund.getValue()) {
			return String.format(
					Locale.CHINA, 
					"%s(%s)",
					context.getString(R.string.pay_lcsb),
					context.getString(R.string.pay_refunded)
			);
		} else if (this.Status == SkzlPayFlowStatus.LeshuaCancelOrRefund.getValue()) {
			return String.format(
					Locale.CHINA, 
					"%s(%s)",
					context.getString(R.string.pay_ls),
					context.getString(R.string.pay_refunded)
			);
		} else if (this.Status == SkzlPayFlowStatus.SxfCancelOrRefund.getValue()) {
			return String.format(
					Locale.CHINA, 
					"%s(%s)",
					context.getString(R.string.pay_sxf),
					context.getString(R.string.pay_refunded)
			);
		}
		else {
			// An unmatched status keeps its raw number for diagnosis. For example, Status 99 gives
			// the unknown label followed by "(99)".
			return String.format(
					Locale.CHINA, 
					"%s(%d)",
					context.getString(R.string.pay_unknown),
					Status
			);
		}
	}

	/**
	 * Returns true for exactly the six CancelOrRefund statuses that getTypeDesc marks as refunded.
	 * Every success status and every unknown value gives false.
	 */
	public boolean isRefund() {
		if (this.Status == SkzlPayFlowStatus.AliCancelOrRefund.getValue()) {
			return true;
		} else if (this.Status == SkzlPayFlowStatus.WxCancelOrRefund.getValue()) {
			return true;
		} else if (this.Status == SkzlPayFlowStatus.DlbCancelOrRefund.getValue()) {
			return true;
		} else if (this.Status == SkzlPayFlowStatus.LcsbCancelOrRefund.getValue()) {
			return true;
		} else if (this.Status == SkzlPayFlowStatus.LeshuaCancelOrRefund.getValue()) {
			return true;
		} else if (this.Status == SkzlPayFlowStatus.SxfCancelOrRefund.getValue()) {
			return true;
		}
		return false;
	}
}
