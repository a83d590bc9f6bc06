/*
 * An event object that pairs a BluetoothState with the device it concerns. It is filled in through
 * its setters.
 */
package com.telvebex.skzl.event;

import android.bluetooth.BluetoothDevice;

import com.telvebex.skzl.enums.BluetoothState;

public class BluetoothEvent {
	/**
	 * The field name is capitalised, but it is still reached through getState and setState.
	 */
	private BluetoothState State;
	public BluetoothState getState() {
		return State;
	}
	public void setState(BluetoothState state) {
		State = state;
	}
	private BluetoothDevice device;
	
	public BluetoothDevice getDevice() {
		return device;
	}
	public void setDevice(BluetoothDevice device) {
		this.device = device;
	}
}
