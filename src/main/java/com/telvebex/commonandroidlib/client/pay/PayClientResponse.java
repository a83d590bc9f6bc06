/*
 * Holds one parsed pay reply: ResultCode, ResultMsg, a nested PayClientResponseVal and a domain
 * field. parseJsonResponse fills it from a response body. PayClientBase calls it on every
 * successful HTTP reply and passes ResultMsg as the callback title.
 */
package com.telvebex.commonandroidlib.client.pay;

import com.telvebex.commonandroidlib.common.JsonUtil;

import org.json.JSONObject;

public class PayClientResponse {

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public PayClientResponseVal getResultVal() {
        return resultVal;
    }

    public void setResultVal(PayClientResponseVal resultVal) {
        this.resultVal = resultVal;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Only the exact string "1" counts as success; null, "01" or " 1" do not.
     */
    public boolean isSuccess() {
        return "1".equals(requestCode);
    }

    /**
     * parseJsonResponse never fills domain, so it stays null unless setDomain is called.
     */
    private String domain;

    private String requestCode;

    private String resultMsg;

    private PayClientResponseVal resultVal;

    /**
     * A bad body does not throw and never yields null. The value object is attached before
     * parsing, so even after a failure getResultVal returns an empty PayClientResponseVal.
     */
    public static PayClientResponse parseJsonResponse(String response) {
        PayClientResponse payClientResponse = new PayClientResponse();

        PayClientResponseVal payClientResponseVal = new PayClientResponseVal();
        payClientResponse.setResultVal(payClientResponseVal);

        try {
            JSONObject jsonObjectVal = new JSONObject(response);

            payClientResponse.setRequestCode(JsonUtil.getString(jsonObjectVal, "ResultCode"));
            payClientResponse.setResultMsg(JsonUtil.getString(jsonObjectVal, "ResultMsg"));

            // org.json's getJSONObject throws when ResultVal is missing or is not an object. That
            // case ends in the catch, with the code and message already read and every value field
            // unset.
            JSONObject jsonObject = jsonObjectVal.getJSONObject("ResultVal");
            if (jsonObject != null) {
                payClientResponseVal.setClientTradeNo(JsonUtil.getString(jsonObject, "ClientTradeNo"));
                payClientResponseVal.setOutTradeNo(JsonUtil.getString(jsonObject, "OutTradeNo"));
                payClientResponseVal.setTradeNo(JsonUtil.getString(jsonObject, "TradeNo"));
                payClientResponseVal.setMessage(JsonUtil.getString(jsonObject, "Message"));
                payClientResponseVal.setPicUrl(JsonUtil.getString(jsonObject, "PicUrl"));
                payClientResponseVal.setQrCode(JsonUtil.getString(jsonObject, "QrCode"));
                payClientResponseVal.setSmallPicUrl(JsonUtil.getString(jsonObject, "SmallPicUrl"));
                payClientResponseVal.setFundChange(JsonUtil.getString(jsonObject, "FundChange"));
                payClientResponseVal.setTotalFee(JsonUtil.getString(jsonObject, "TotalFee"));
                payClientResponseVal.setReceiptAmount(JsonUtil.getString(jsonObject, "ReceiptAmount"));
                // The flag goes through the boolean setter, so the stored field is always "y" or
                // "n" here.
                payClientResponseVal.setIsPaySuccess(JsonUtil.getBoolean(jsonObject, "IsPaySuccess", false));
            }
        } catch (Exception e) {
            // The exception text is appended in parentheses: message Fail and exception text x
            // give Fail(x).
            payClientResponse.setResultMsg(payClientResponse.getResultMsg() + "(" + e.getMessage() + ")");
        }

        return payClientResponse;
    }
}
