/*
 * Defines the callbacks a service sends across processes over Binder: connection result, device
 * list, online status and name changes, configuration outcome, discovered devices and bytes from a
 * device. Stub is the receiving side, and asInterface turns an IBinder into the local object in
 * the same process or into a Proxy otherwise. Each Proxy method writes the interface token and its
 * arguments into a Parcel and sends a one-way transaction. Stub.onTransact checks the token, reads
 * the arguments in the same order and calls the matching method, so both sides must agree on every
 * transaction code and argument order.
 */
package com.obbetia.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ISmartCallback extends IInterface{

	public abstract static class Stub extends Binder implements ISmartCallback {

		/**
		 * Serves both as the token checked on every call and as the key queryLocalInterface looks
		 * up.
		 */
		private static final java.lang.String DESCRIPTOR = "com.obbetia.aidl.ISmartCallback";

		/**
		 * Codes count up from FIRST_CALL_TRANSACTION, and the code binds each method, not the
		 * order of declaration: receiveData is declared before discoverDevice but uses +7.
		 */
		static final int TRANSACTION_connectedResult = (IBinder.FIRST_CALL_TRANSACTION + 0);

		static final int TRANSACTION_deviceListChanged = (IBinder.FIRST_CALL_TRANSACTION + 1);

		static final int TRANSACTION_deviceOnlineStatusChanged = (IBinder.FIRST_CALL_TRANSACTION + 2);

		static final int TRANSACTION_deviceNameChanged = (IBinder.FIRST_CALL_TRANSACTION + 3);

		static final int TRANSACTION_onConfigFinished = (IBinder.FIRST_CALL_TRANSACTION + 4);

		static final int TRANSACTION_onConfigError = (IBinder.FIRST_CALL_TRANSACTION + 5);

		static final int TRANSACTION_discoverDevice = (IBinder.FIRST_CALL_TRANSACTION + 6);

		static final int TRANSACTION_receiveData = (IBinder.FIRST_CALL_TRANSACTION + 7);

		/**
		 * Sending side, holding the remote IBinder.
		 */
		private static class Proxy implements ISmartCallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void connectedResult(boolean status)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Booleans travel as int 1 or 0; the receiver treats any nonzero value as
					// true.
					_data.writeInt(status ? 1 : 0);
					// FLAG_ONEWAY with a null reply: transact returns without waiting for the
					// receiver, and nothing comes back, not even an exception thrown by the
					// receiving method.
					mRemote.transact(Stub.TRANSACTION_connectedResult, _data, null, Binder.FLAG_ONEWAY);
				} finally {
					// In finally, so the Parcel returns to the pool even when transact throws.
					_data.recycle();
				}
			}

			@Override
			public void deviceListChanged(List<Device> deviceList)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Writes a count, then each Device through its writeToParcel; a null list is
					// written as -1 and read back as null.
					_data.writeTypedList(deviceList);
					mRemote.transact(Stub.TRANSACTION_deviceListChanged, _data, null, Binder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void deviceOnlineStatusChanged(String deviceUID, boolean online)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(deviceUID);
					_data.writeInt(online ? 1 : 0);
					mRemote.transact(Stub.TRANSACTION_deviceOnlineStatusChanged, _data, null, Binder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void deviceNameChanged(String deviceUID, String newDeviceName)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(deviceUID);
					_data.writeString(newDeviceName);
					mRemote.transact(Stub.TRANSACTION_deviceNameChanged, _data, null, Binder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onConfigFinished(Device device)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Presence marker, 1 followed by the Device or 0 for null; onTransact reads
					// the marker before deciding to read a Device.
					if(device != null) {
						_data.writeInt(1);
						device.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					
					mRemote.transact(Stub.TRANSACTION_onConfigFinished, _data, null, Binder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onConfigError() throws RemoteException {
				Parcel _data = Parcel.obtain();
				
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_onConfigError, _data, null, Binder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void discoverDevice(List<Device> listSearched)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeTypedList(listSearched);
					mRemote.transact(Stub.TRANSACTION_discoverDevice, _data, null, Binder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}	
			}

			@Override
			public void receiveData(String deviceUID, byte[] data)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(deviceUID);
					// Written with its length; a null array arrives as null.
					_data.writeByteArray(data);
					
					mRemote.transact(Stub.TRANSACTION_receiveData, _data, null, Binder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}	

			}
		}

		public Stub() {
			// Registers this object under DESCRIPTOR so queryLocalInterface finds it and
			// same-process calls skip marshalling.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static ISmartCallback asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// Same process: the implementation is returned directly and calls are plain method
			// calls.
			if (((iin != null) && iin instanceof ISmartCallback)) {
				return ((ISmartCallback) iin);
			}

			// Remote binder: calls go through a Proxy.
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			
			switch (code) {
			case INTERFACE_TRANSACTION: {
				// Answers a descriptor query with this interface's name.
				reply.writeString(DESCRIPTOR);
				return true;
			}
			
			case TRANSACTION_connectedResult: {
				// Reads the token written by writeInterfaceToken and throws SecurityException if
				// it differs from DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				boolean status = (0 != data.readInt());
				this.connectedResult(status);
				return true;
			}
			
			case TRANSACTION_deviceListChanged : {
				data.enforceInterface(DESCRIPTOR);
				// Each element is rebuilt with Device.CREATOR as a new Device.
				List<Device> deviceList = data.createTypedArrayList(Device.CREATOR);
				this.deviceListChanged(deviceList);
				return true;
			}
			
			case TRANSACTION_deviceOnlineStatusChanged : {
				data.enforceInterface(DESCRIPTOR);
				String deviceUID = data.readString();
				boolean online = (0 != data.readInt());
				this.deviceOnlineStatusChanged(deviceUID, online);
				return true;
			}
			
			case TRANSACTION_deviceNameChanged : {
				data.enforceInterface(DESCRIPTOR);
				String deviceUID = data.readString();
				String newDeviceName = data.readString();
				this.deviceNameChanged(deviceUID, newDeviceName);
				return true;
			}
		
			
			case TRANSACTION_onConfigFinished : {
				data.enforceInterface(DESCRIPTOR);
				Device device = null;
				
				// A 0 marker leaves device null.
				if(data.readInt() != 0) {
					device = Device.CREATOR.createFromParcel(data);
				}
				
				this.onConfigFinished(device);
				return true;
			}
			
			case TRANSACTION_onConfigError : {
				data.enforceInterface(DESCRIPTOR);
				this.onConfigError();
				return true;
			}
			
			case TRANSACTION_discoverDevice : {
				data.enforceInterface(DESCRIPTOR);
				List<Device> listSearch = data.createTypedArrayList(Device.CREATOR);
				this.discoverDevice(listSearch);
				return true;
			}
			
			case TRANSACTION_receiveData : {
				data.enforceInterface(DESCRIPTOR);
				String deviceUID = data.readString();
				byte[] dataBytes = data.createByteArray();
				this.receiveData(deviceUID, dataBytes);
				return true;
			}
			}

			// Binder's default handles its system codes and returns false for the rest.
			return super.onTransact(code, data, reply, flags);
		}

	}

	public void connectedResult(boolean status)
			throws RemoteException;

	public void deviceListChanged(List<Device> deviceList)
			throws RemoteException;

	public void deviceOnlineStatusChanged(String deviceUID, boolean online)
			throws RemoteException;

	public void deviceNameChanged(String deviceUID, String newDeviceName)
			throws RemoteException;


	public void onConfigFinished(Device device)
			throws RemoteException;

	public void onConfigError() throws RemoteException;

	/**
	 * data holds the bytes received for the device with deviceUID.
	 */
	public void receiveData(String deviceUID, byte[] data) 
			throws RemoteException;

	public void discoverDevice(List<Device> listSearched) 
			throws RemoteException;
}
