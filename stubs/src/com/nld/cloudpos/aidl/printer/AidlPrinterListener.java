package com.nld.cloudpos.aidl.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stands in for the Newland-style cloud-POS SDK's printer listener AIDL (not published), with the members this app calls.
 * The service runs in the same process, so asInterface hands back the local Stub; no Proxy.
 */
public abstract interface AidlPrinterListener extends IInterface {
	public abstract void onError(int error) throws RemoteException;

	public abstract void onPrintFinish() throws RemoteException;

	public static abstract class Stub extends Binder implements AidlPrinterListener {
		private static final String DESCRIPTOR = "com.nld.cloudpos.aidl.printer.AidlPrinterListener";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static AidlPrinterListener asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && ((iin instanceof AidlPrinterListener)))
				return (AidlPrinterListener) iin;
			// Remote binders give null here; generated AIDL wraps them in a Proxy.
			return null;
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
