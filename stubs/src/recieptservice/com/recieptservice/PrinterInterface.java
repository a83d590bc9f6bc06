package recieptservice.com.recieptservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stands in for the Shangrui receipt printer service AIDL (not published), with the members this app calls.
 * The service runs in the same process, so asInterface hands back the local Stub; no Proxy.
 */
public abstract interface PrinterInterface extends IInterface {
	public abstract void printText(String text) throws RemoteException;

	public abstract void setAlignment(int align) throws RemoteException;

	public static abstract class Stub extends Binder implements PrinterInterface {
		private static final String DESCRIPTOR = "recieptservice.com.recieptservice.PrinterInterface";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static PrinterInterface asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && ((iin instanceof PrinterInterface)))
				return (PrinterInterface) iin;
			// Remote binders give null here; generated AIDL wraps them in a Proxy.
			return null;
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
