package com.telvebex.core.domain;

public class WaiterOrder {

    /*
     * wxc_dc #微信堂食订单
     * wxc_wm #微信外卖订单
     * */
    private String wxOrderType;
    private String mobileNo;
    private String dogNo;
    private String flowNo;

    /**
     * The checks call endsWith on the constant, so a blank type gives true for all three.
     */
    public boolean isDianCan(){
        return "wxc_dc".endsWith(wxOrderType);
    }

    public boolean isYuDing(){
        return "wxc_yd".endsWith(wxOrderType);
    }

    public boolean isWaimai(){
        return "wxc_wm".endsWith(wxOrderType);
    }
}
