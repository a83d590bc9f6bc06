/*
 * Binder callback contract through which the other side reports either that a package finished
 * installing or an error code with a message. Stub.asInterface turns an IBinder into this type,
 * using the local object in the same process and a Proxy otherwise. Proxy methods write the
 * descriptor token and their arguments in a fixed order and send code 1 or 2. Stub.onTransact
 * checks the token, reads the arguments in the same order and calls the abstract method on the
 * implementing side.
 */
package com.nld.cloudpos.aidl.system;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface InstallAppObserver extends IInterface {
	public abstract void onInstallFinished(String pkg)
			throws RemoteException;

	public abstract void onInstallError(int installReturnCode,
			String mgs) throws RemoteException;

	public static abstract class Stub extends Binder implements
			InstallAppObserver {
		private static final String DESCRIPTOR = "com.nld.cloudpos.aidl.system.InstallAppObserver";
		/**
		 * Stub and Proxy both use these constants, so the codes cannot drift apart. Code 1 carries
		 * a package name; code 2 carries an int code followed by a message.
		 */
		static final int TRANSACTION_onInstallFinished = 1;
		static final int TRANSACTION_onInstallError = 2;

		public Stub() {
			attachInterface(this,
					"com.nld.cloudpos.aidl.system.InstallAppObserver");
		}

		public static InstallAppObserver asInterface(IBinder obj) {
			if (obj == null)
				return null;
			// Binders registered by the Stub constructor in this process come back directly; all
			// others need a Proxy.
			IInterface iin = obj
					.queryLocalInterface("com.nld.cloudpos.aidl.system.InstallAppObserver");
			if ((iin != null) && ((iin instanceof InstallAppObserver)))
				return (InstallAppObserver) iin;
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			case TRANSACTION_onInstallFinished:
				data.enforceInterface("com.nld.cloudpos.aidl.system.InstallAppObserver");
				onInstallFinished(data.readString());
				reply.writeNoException();
				return true;
			case TRANSACTION_onInstallError:
				data.enforceInterface("com.nld.cloudpos.aidl.system.InstallAppObserver");
				// The int is read before the string because the Proxy writes installReturnCode
				// first; swapping the order on either side would misread the parcel.
				onInstallError(data.readInt(),
						data.readString());
				reply.writeNoException();
				return true;
			// This descriptor query answers with the interface name and needs no token.
			case 1598968902:
				reply.writeString("com.nld.cloudpos.aidl.system.InstallAppObserver");
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements InstallAppObserver {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return "com.nld.cloudpos.aidl.system.InstallAppObserver";
			}

			public void onInstallFinished(String pkg) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.nld.cloudpos.aidl.system.InstallAppObserver");
					_data.writeString(pkg);
					// With flags 0 this is a two-way call, so the caller waits until the
					// implementing side has run onInstallFinished and replied.
					mRemote.transact(TRANSACTION_onInstallFinished, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void onInstallError(int installReturnCode, String mgs)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.nld.cloudpos.aidl.system.InstallAppObserver");
					_data.writeInt(installReturnCode);
					_data.writeString(mgs);
					mRemote.transact(TRANSACTION_onInstallError, _data, _reply, 0);
					// readException rethrows any exception the implementing side wrote into the
					// reply.
					_reply.readException();
				} finally {
					// Recycling in finally returns both parcels even when the call fails.
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
