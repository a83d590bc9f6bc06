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
     * The checks call endsWith on the order type, so a blank or null type gives false for all three.
     */
    public boolean isDianCan(){
        return wxOrderType != null && wxOrderType.endsWith("wxc_dc");
    }

    public boolean isYuDing(){
        return wxOrderType != null && wxOrderType.endsWith("wxc_yd");
    }

    public boolean isWaimai(){
        return wxOrderType != null && wxOrderType.endsWith("wxc_wm");
    }
}
