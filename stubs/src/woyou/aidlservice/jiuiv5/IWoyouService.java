package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stands in for the Sunmi printer service AIDL (not published), with the members this app calls.
 * The service runs in the same process, so asInterface hands back the local Stub; no Proxy.
 */
public abstract interface IWoyouService extends IInterface {
	public abstract void sendRAWData(byte[] data, ICallback callback) throws RemoteException;

	public abstract void setFontSize(float fontsize, ICallback callback) throws RemoteException;

	public abstract void printText(String text, ICallback callback) throws RemoteException;

	public static abstract class Stub extends Binder implements IWoyouService {
		private static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IWoyouService asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && ((iin instanceof IWoyouService)))
				return (IWoyouService) iin;
			// Remote binders give null here; generated AIDL wraps them in a Proxy.
			return null;
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
