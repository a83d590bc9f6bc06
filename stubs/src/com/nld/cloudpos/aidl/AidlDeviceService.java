package com.nld.cloudpos.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stands in for the Newland-style cloud-POS SDK's device service AIDL (not published), with the members this app calls.
 * The service runs in the same process, so asInterface hands back the local Stub; no Proxy.
 */
public abstract interface AidlDeviceService extends IInterface {
	public abstract IBinder getPrinter() throws RemoteException;

	public static abstract class Stub extends Binder implements AidlDeviceService {
		private static final String DESCRIPTOR = "com.nld.cloudpos.aidl.AidlDeviceService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static AidlDeviceService asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && ((iin instanceof AidlDeviceService)))
				return (AidlDeviceService) iin;
			// Remote binders give null; generated AIDL returns a Proxy instead.
			return null;
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
