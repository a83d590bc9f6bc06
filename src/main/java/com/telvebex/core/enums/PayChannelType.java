/*
 * Payment channel kinds, each mapped to a fixed integer code from 0 to 5 through getValue.
 */
package com.telvebex.core.enums;

public enum PayChannelType {
	Unknown(0),
	OfficialAli(1),
	OfficialWx(2),
	ThirdAli(3),
	ThirdWx(4),
	ThirdMix(5);
	
	private int value;
	
	PayChannelType(int v) {
		value = v;
	}
	
	public int getValue() {
		return value;
	}
}
