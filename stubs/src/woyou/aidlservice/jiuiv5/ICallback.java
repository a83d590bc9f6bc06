package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stands in for the Sunmi printer service's callback AIDL (not published), with the members this app calls.
 * The service runs in the same process, so asInterface hands back the local Stub; no Proxy.
 */
public abstract interface ICallback extends IInterface {
	public abstract void onRunResult(boolean isSuccess) throws RemoteException;

	public abstract void onReturnString(String result) throws RemoteException;

	public abstract void onRaiseException(int code, String msg) throws RemoteException;

	public static abstract class Stub extends Binder implements ICallback {
		private static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.ICallback";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ICallback asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && ((iin instanceof ICallback)))
				return (ICallback) iin;
			// Remote binders give null here; generated AIDL wraps them in a Proxy.
			return null;
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
