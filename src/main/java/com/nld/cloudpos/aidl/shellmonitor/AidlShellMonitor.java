/*
 * Binder contract for a service that takes a command string and reports success as a boolean, plus
 * a recovery action and a query for whether recovery is possible. Stub.asInterface turns an
 * IBinder into this type: it returns the local object when caller and service share a process, and
 * a Proxy otherwise. The Proxy writes the descriptor token and arguments into a Parcel and calls
 * transact with codes 1 to 3. On the serving side, Stub.onTransact checks the token, calls the
 * abstract method and writes the result back. Both ends must agree on codes, descriptor and
 * argument order.
 */
package com.nld.cloudpos.aidl.shellmonitor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface AidlShellMonitor extends IInterface {
	public abstract boolean executeCmd(String paramString) throws RemoteException;

	public abstract void recovery() throws RemoteException;

	public abstract boolean canRecovery() throws RemoteException;

	public static abstract class Stub extends Binder implements AidlShellMonitor {
		private static final String DESCRIPTOR = "com.nld.cloudpos.aidl.shellmonitor.AidlShellMonitor";
		/**
		 * Codes 1 to 3 must match the literal codes the Proxy passes to transact; changing only
		 * one side routes calls to the wrong method.
		 */
		static final int TRANSACTION_executeCmd = 1;
		static final int TRANSACTION_recovery = 2;
		static final int TRANSACTION_canRecovery = 3;

		public Stub() {
			// Registering this object under the descriptor is what lets queryLocalInterface in
			// asInterface find it when caller and service run in the same process.
			attachInterface(this, "com.nld.cloudpos.aidl.shellmonitor.AidlShellMonitor");
		}

		/**
		 * A null binder gives null. A local object is returned as is, so its calls skip parceling.
		 * Any other binder is wrapped in a Proxy.
		 */
		public static AidlShellMonitor asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface("com.nld.cloudpos.aidl.shellmonitor.AidlShellMonitor");
			if ((iin != null) && ((iin instanceof AidlShellMonitor)))
				return (AidlShellMonitor) iin;
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			boolean result1;
			switch (code) {
			case TRANSACTION_executeCmd:
				// enforceInterface throws SecurityException if the token the caller wrote does not
				// match this descriptor.
				data.enforceInterface("com.nld.cloudpos.aidl.shellmonitor.AidlShellMonitor");
				result1 = executeCmd(data.readString());
				reply.writeNoException();
				// Booleans cross as ints, 1 for true and 0 for false, and the Proxy reads them
				// back as readInt() != 0.
				reply.writeInt(result1 ? 1 : 0);
				return true;
			case TRANSACTION_recovery:
				data.enforceInterface("com.nld.cloudpos.aidl.shellmonitor.AidlShellMonitor");
				recovery();
				reply.writeNoException();
				return true;
			case TRANSACTION_canRecovery:
				data.enforceInterface("com.nld.cloudpos.aidl.shellmonitor.AidlShellMonitor");
				boolean _result = canRecovery();
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			// This descriptor query answers with the interface name and checks no token.
			case 1598968902:
				reply.writeString("com.nld.cloudpos.aidl.shellmonitor.AidlShellMonitor");
				return true;
			}
			// Any other code is left to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements AidlShellMonitor {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return "com.nld.cloudpos.aidl.shellmonitor.AidlShellMonitor";
			}

			public boolean executeCmd(String cmd) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.nld.cloudpos.aidl.shellmonitor.AidlShellMonitor");
					_data.writeString(cmd);
					// Flags 0 make this a two-way call that blocks until the service replies.
					// readException then rethrows any exception the service wrote in place of a
					// result.
					mRemote.transact(1, _data, _reply, 0);
					_reply.readException();
					boolean _result = _reply.readInt() != 0;
					return _result;
				} finally {
					// Both parcels go back to the pool even when transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			public void recovery() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.nld.cloudpos.aidl.shellmonitor.AidlShellMonitor");
					mRemote.transact(2, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public boolean canRecovery() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.nld.cloudpos.aidl.shellmonitor.AidlShellMonitor");
					mRemote.transact(3, _data, _reply, 0);
					_reply.readException();
					boolean _result = _reply.readInt() != 0;
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
