/*
 * Plain public-field record of a member card: member number, name and mobile, card ID, current
 * score and amount, added score with its error text, warehouse, account and creation details.
 */
package com.telvebex.core.domain;

public class FwyzlPosMbCard {
    public int TId;
    public String MbNo;
    public String MbName;
    public String MbMobile;
    public String CardID;
    public String MbExt;
    public double CardCurrScore;
    public double CardCurrAmt;
    public double AddScore2;
    public String AddScoreErr;
    public String WarehouseID;
    public int TAccount;
    public String CreateDate;
    public String CreateMan;
    public String NewFlowNo;
}
