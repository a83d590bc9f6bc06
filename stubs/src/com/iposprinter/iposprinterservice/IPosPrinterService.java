package com.iposprinter.iposprinterservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stands in for the iPos printer service AIDL (not published), with the members this app calls.
 * The service runs in the same process, so asInterface hands back the local Stub; no Proxy.
 */
public abstract interface IPosPrinterService extends IInterface {
	public abstract void printSpecifiedTypeText(String text, String typeface, int fontsize, IPosPrinterCallback callback) throws RemoteException;

	public abstract void printBlankLines(int lines, int height, IPosPrinterCallback callback) throws RemoteException;

	public abstract void printerPerformPrint(int feedlines, IPosPrinterCallback callback) throws RemoteException;

	public static abstract class Stub extends Binder implements IPosPrinterService {
		private static final String DESCRIPTOR = "com.iposprinter.iposprinterservice.IPosPrinterService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IPosPrinterService asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && ((iin instanceof IPosPrinterService)))
				return (IPosPrinterService) iin;
			// Remote binders give null here; generated AIDL wraps them in a Proxy.
			return null;
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
