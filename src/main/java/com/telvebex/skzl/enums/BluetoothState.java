/*
 * The outcomes a BluetoothEvent reports for a Bluetooth connection attempt.
 */
package com.telvebex.skzl.enums;

public enum BluetoothState {
	NoBluetoothFunc,
	ConnectSuccess,
	ConnectFailed,
}
