package com.iposprinter.iposprinterservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stands in for the iPos printer service's callback AIDL (not published), with the members this app calls.
 * The service runs in the same process, so asInterface hands back the local Stub; no Proxy.
 */
public abstract interface IPosPrinterCallback extends IInterface {
	public abstract void onRunResult(boolean isSuccess) throws RemoteException;

	public abstract void onReturnString(String result) throws RemoteException;

	public static abstract class Stub extends Binder implements IPosPrinterCallback {
		private static final String DESCRIPTOR = "com.iposprinter.iposprinterservice.IPosPrinterCallback";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IPosPrinterCallback asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && ((iin instanceof IPosPrinterCallback)))
				return (IPosPrinterCallback) iin;
			// Remote binders give null here; generated AIDL wraps them in a Proxy.
			return null;
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
