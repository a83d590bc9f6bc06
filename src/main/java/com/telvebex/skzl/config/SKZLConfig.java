/*
 * Keeps the app settings in memory: saved account and password, printer choice, standalone mode,
 * device type, pay type and server address. The numeric codes in printMode, deviceType and payType
 * are paired with boolean helpers that each test for particular codes. The ip and port getters
 * replace any value that StringUtil.isEmptyString flags with StringUtil.emptyString().
 */
package com.telvebex.skzl.config;

import com.telvebex.core.utils.StringUtil;

public class SKZLConfig {
    private boolean rememberAccAndPwd;
    private String account;
    private String password;
    private String netPrinterName;
    private boolean standaloneMode;
    private String standaloneDogNo;
    /**
     * Unset ints default to 0, so a new config means local printer, unknown device and pay type 0.
     */
    private int printMode;//0 本地打印机 1网络打印机
    private int deviceType;//0:未知设备 1：手机 2：拉卡拉设备 3：上米手持机
    private int payType; //拉卡拉支付类型

    private String ip;
    private String port;

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getIp() {
        // Returns StringUtil.emptyString() in place of the stored value whenever
        // StringUtil.isEmptyString accepts that value; getPort does the same for the port.
        return StringUtil.isEmptyString(ip) ? StringUtil.emptyString() : ip;
    }
    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return StringUtil.isEmptyString(port) ? StringUtil.emptyString() : port;
    }
    public void setPort(String port) {
        this.port = port;
    }

    public boolean isRememberAccAndPwd() {
        return rememberAccAndPwd;
    }
    public void setRememberAccAndPwd(boolean rememberAccAndPwd) {
        this.rememberAccAndPwd = rememberAccAndPwd;
    }

    public String getAccount() {
        return account;
    }
    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }

    public String getNetPrinterName() {
        return netPrinterName;
    }
    public void setNetPrinterName(String netPrinterName) {
        this.netPrinterName = netPrinterName;
    }

    public boolean isStandaloneMode() {
        return standaloneMode;
    }
    public void setStandaloneMode(boolean standaloneMode) {
        this.standaloneMode = standaloneMode;
    }

    public String getStandaloneDogNo() {
        return standaloneDogNo;
    }
    public void setStandaloneDogNo(String standaloneDogNo) {
        this.standaloneDogNo = standaloneDogNo;
    }

    public int getPrintMode() {
        return printMode;
    }

    public void setPrintMode(int printMode) {
        this.printMode = printMode;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Codes other than 0 and 1 make both useLocalPrinter and useNetPrinter false.
     */
    public boolean useLocalPrinter() {
        return printMode == 0;
    }

    public boolean useNetPrinter() {
        return printMode == 1;
    }

    public boolean isLakalaDevice() {
        return deviceType == 2;
    }

    public boolean isMobile() {
        return deviceType == 1;
    }

    public boolean isShangMiDevice() {
        return deviceType == 3;
    }

    public boolean isUnknowDevice() {
        return deviceType == 0;
    }

    public boolean useLakalaPayType() {
        // True only for deviceType 2 with payType 0 or 1. For example, deviceType 2 with payType 2
        // gives false, and so does deviceType 3 with payType 0.
        return (deviceType == 2 && payType == 0) || (deviceType == 2 && payType == 1);
    }
}
