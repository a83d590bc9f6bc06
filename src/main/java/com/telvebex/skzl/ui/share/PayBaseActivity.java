/*
 * Shared base for the payment screens. A subclass starts itself through actionStartBase, which
 * packs the order data into Intent extras, and reads them back with initIntent. When a payment is
 * confirmed, submitPaySuccess saves a local record of the submission, shows a loading state and
 * posts the payment report to the server. The reply either removes the saved record and arms a
 * return to the home screen, or passes the message to the subclass's submitPayInfoFailed. The
 * fields payStep, canNavBack and errorQueryMessage are shared with subclasses and decide what
 * onBackTap does while a payment is pending.
 */
package com.telvebex.skzl.ui.share;

import android.content.Context;
import android.content.Intent;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvebex.core.command.response.ServerResult;
import com.telvebex.core.domain.TableInfo;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.R;
import com.telvebex.skzl.dal.DataPersistenceHelper;
import com.telvebex.skzl.domain.PaySubmitInfo;
import com.telvebex.skzl.ui.HomeActivity;

import cz.msebera.android.httpclient.Header;

public abstract class PayBaseActivity extends BaseActivity {
    protected String totalPayAmount;
    protected String title;
    protected String tableNo;
    protected String payNo;
    protected String payCardNo;
    protected String bizText;
    protected String uniqueFlowNo;

    protected String outTradeNo;
    protected String errorQueryMessage;
    /**
     * Set only after the server accepts the payment report; from then on the back action goes to
     * the home screen instead of the previous screen.
     */
    private boolean backToMain;
    protected boolean canNavBack;
    /**
     * 0 before the report is sent, 1 from the moment it is sent (and after it fails), 2 once the
     * server accepted it.
     */
    private int payStep;

    /**
     * The extra keys written here must match the ones initIntent reads, or the receiving screen
     * gets null fields.
     */
    protected static void actionStartBase(Context context, String totalPayAmount, String title, String tableNo,
                                          String payNo, String payCardNo, String bizText, String uniqueFlowNo, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("totalPayAmount", totalPayAmount);
        intent.putExtra("title", title);
        intent.putExtra("tableNo", tableNo);
        intent.putExtra("payNo", payNo);
        intent.putExtra("payCardNo", payCardNo);
        intent.putExtra("bizText", bizText);
        intent.putExtra("uniqueFlowNo", uniqueFlowNo);
        context.startActivity(intent);
    }

    /**
     * Call this before any field is used; an extra that was never put in the Intent comes back as
     * null.
     */
    protected void initIntent() {
        Intent intent = getIntent();
        this.totalPayAmount = intent.getStringExtra("totalPayAmount");
        this.title = intent.getStringExtra("title");
        this.tableNo = intent.getStringExtra("tableNo");
        this.payNo = intent.getStringExtra("payNo");
        this.payCardNo = intent.getStringExtra("payCardNo");
        this.bizText = intent.getStringExtra("bizText");
        this.uniqueFlowNo = intent.getStringExtra("uniqueFlowNo");
    }

    @Override
    protected boolean onBackTap() {
        if (backToMain) {
            HomeActivity.actionStartOnRoot(this);
            return false;
        }

        if (payStep == 0) {
            if (!StringUtil.isNullOrTrimEmpty(errorQueryMessage)) {
                showLongToast(errorQueryMessage);
            }
        } else if (payStep == 1) {
            showMessageBox(R.string.report_pay_finish_failed_navback, true, true, 5);
        }
        return canNavBack;
    }

    protected abstract void submitPayInfoFailed(String resultMsg);

    protected void submitPaySuccess() {
        // Clears the old query error and blocks back navigation; nothing in this class sets
        // canNavBack true again.
        errorQueryMessage = StringUtil.emptyString();
        canNavBack = false;

        PaySubmitInfo paySubmitInfo = new PaySubmitInfo();
        paySubmitInfo.setAccount(application.getLoginUser().getUserAccount());
        paySubmitInfo.setPassword(application.getLoginUser().getUserPwd());
        paySubmitInfo.setDeskNo(tableNo);
        paySubmitInfo.setPayNo(payNo);
        paySubmitInfo.setPayAmt(totalPayAmount);
        paySubmitInfo.setPayCardNo(payCardNo);
        paySubmitInfo.setOutFlowNo(outTradeNo);
        paySubmitInfo.setUniqueFlowNo(uniqueFlowNo);

        // The record is saved before the network call and removed only on server success, so a
        // failed report leaves it stored. If saving fails the subclass is told with an empty
        // message, but the report is still sent.
        if (!DataPersistenceHelper.savePaySubmitInfo(this, paySubmitInfo)) {
            submitPayInfoFailed(StringUtil.emptyString());
        }

        showLoading(R.string.report_pay_finish_loading, false);
        // Set before sending so a back tap during or after a failed report shows the
        // unfinished-report warning.
        payStep = 1;

        TableInfo.sendPayInfo(application.getLoginUser().getUserAccount(), application.getLoginUser().getUserPwd(),
                tableNo, payNo, totalPayAmount, payCardNo,
                outTradeNo, config.getNetPrinterName(), uniqueFlowNo, config.useLocalPrinter(), this, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        hideLoading();

                        // An HTTP success alone does not mean acceptance; the body is parsed and
                        // its own success flag decides.
                        ServerResult result = new ServerResult();
                        result.parseResult(responseBody);
                        if (result.isSuccess()) {
                            // Drop the stored record and arm the return to the home screen for the
                            // next back tap.
                            DataPersistenceHelper.removePaySubmitInfo(PayBaseActivity.this);
                            backToMain = true;
                            payStep = 2;

                            showMessageBox(R.string.report_pay_finish_success, true, true, 5);

                            config.useLocalPrinter();

                        } else {
                            submitPayInfoFailed(result.getReturnMsg());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        hideLoading();
                        submitPayInfoFailed(StringUtil.emptyString());
                    }
                });
    }
}
