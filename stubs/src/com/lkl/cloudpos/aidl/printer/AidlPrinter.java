package com.lkl.cloudpos.aidl.printer;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Stands in for the Lakala cloud-POS SDK's printer AIDL (not published), with the members this app calls.
 * The service runs in the same process, so asInterface hands back the local Stub; no Proxy.
 */
public abstract interface AidlPrinter extends IInterface {
	public abstract int getPrinterState() throws RemoteException;

	public abstract void printText(List<PrintItemObj> items, AidlPrinterListener listener) throws RemoteException;

	public abstract void printBmp(int xOffset, int width, int height, Bitmap bmp, AidlPrinterListener listener) throws RemoteException;

	public abstract void printBarCode(int xOffset, int width, int height, int type, String data, AidlPrinterListener listener) throws RemoteException;

	public abstract void setPrinterGray(int gray) throws RemoteException;

	public static abstract class Stub extends Binder implements AidlPrinter {
		private static final String DESCRIPTOR = "com.lkl.cloudpos.aidl.printer.AidlPrinter";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static AidlPrinter asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && ((iin instanceof AidlPrinter)))
				return (AidlPrinter) iin;
			// Remote binders give null here; generated AIDL wraps them in a Proxy.
			return null;
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
