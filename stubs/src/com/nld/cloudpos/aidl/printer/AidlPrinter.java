package com.nld.cloudpos.aidl.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Stands in for the Newland-style cloud-POS SDK's printer AIDL (not published), with the members this app calls.
 * The service runs in the same process, so asInterface hands back the local Stub; no Proxy.
 */
public abstract interface AidlPrinter extends IInterface {
	public abstract void open() throws RemoteException;

	public abstract void printText(List<PrintItemObj> items) throws RemoteException;

	public abstract void start(AidlPrinterListener listener) throws RemoteException;

	public static abstract class Stub extends Binder implements AidlPrinter {
		private static final String DESCRIPTOR = "com.nld.cloudpos.aidl.printer.AidlPrinter";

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
