/*
 * Integer codes for the device type held in SKZLConfig.DeviceType. Zero means no device has been
 * chosen yet.
 */
package com.telvebex.skzl.model.config;

public class ConfigConst {
	public final static int DeviceType_UnSeleted = 0;
	public final static int DeviceType_Phone = 1;
	public final static int DeviceType_Lakala = 2;
	public final static int DeviceType_Shangmi = 3;
	public final static int DeviceType_JiCai = 4;
	public final static int DeviceType_Xindalu = 5;
	public final static int DeviceType_Shangrui = 6;
}
