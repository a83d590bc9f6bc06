/*
 * Plain record of member search fields: name, mobile, member number and card ID.
 */
package com.telvebex.core.domain;

public class FwyzlSearchInfo {
    public String MbName;
    public String Mobile;
    public String MbNo;
    public String CardID;
}
