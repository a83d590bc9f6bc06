/*
 * Parses a Pospay XML reply into result code, message and value strings, and isSuccess reads the
 * stored code. parseResponse runs the three XPath lookups and fills the object through its
 * setters.
 */
package com.telvebex.core.domain;

import com.telvebex.core.utils.XmlHelper;

public class YccyPayResponse {

    /**
     * Holds the ResultCode element text, which isSuccess compares with "1".
     */
    private String requestCode;
    private String resultMsg;
    private String resultVal;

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

    public String getResultVal() {
        return resultVal;
    }

    public void setResultVal(String resultVal) {
        this.resultVal = resultVal;
    }

    /**
     * Only a ResultCode of "1" counts as success. A null code counts as failure.
     */
    public boolean isSuccess(){
        return "1".equals(this.requestCode);
    }

    public static YccyPayResponse parseResponse(String data){
        YccyPayResponse response = new YccyPayResponse();

        XmlHelper helper = new XmlHelper();
        helper.init(data);
        String code = helper.getElementTextByXPath("/Pospay/ResultCode");
        String message = helper.getElementTextByXPath("/Pospay/ResultMsg");
        String val = helper.getElementTextByXPath("/Pospay/ResultVal");

        // Stores the ResultCode text under requestCode, so getRequestCode returns the reply's
        // result code.
        response.setRequestCode(code);
        response.setResultMsg(message);
        response.setResultVal(val);

        return response;
    }
}
