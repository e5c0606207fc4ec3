/*
 * Carries calls to the device service across processes with Binder. The service extends Stub and
 * implements the methods; clients get an ISmart from asInterface, which is the Stub itself in the
 * same process and otherwise a Proxy around the remote binder. Each Proxy method writes DESCRIPTOR
 * and its arguments into a Parcel, sends it under its TRANSACTION_ code and blocks for the reply.
 * Stub.onTransact checks the token, reads the arguments in the same order, calls the
 * implementation and writes a no-exception header and the result. Argument order, the null flags
 * before Device objects and the codes form the shared wire format.
 */
package com.obbetia.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of SmartService in the AIDL stub/proxy style. Unlike ISmartCallback every call
 * is two-way: the proxy waits for the reply, which carries an exception flag and the result.
 */
public interface ISmart extends IInterface{

	public abstract static class Stub extends Binder implements ISmart {

		/**
		 * Names the interface on the wire. Proxy writes it first in every request,
		 * enforceInterface rejects requests carrying another token, and asInterface looks it up
		 * locally, so changing it breaks callers built against the old value.
		 */
		private static final java.lang.String DESCRIPTOR = "com.obbetia.aidl.ISmart";
		/**
		 * Codes are fixed offsets from FIRST_CALL_TRANSACTION, and Stub and Proxy both use these
		 * constants. A code inserted in the middle would renumber later calls and misroute
		 * requests from callers built with the old numbers; a new call takes the next free offset,
		 * 23.
		 */
		static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_getAllDeviceType = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_getAllDeviceNameWithType = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_addDevice = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_addDeviceToList = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_deleteDevice = (IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_getDevicesList = (IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_getDeviceWithDeviceUID = (IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_addDeviceIntroduce = (IBinder.FIRST_CALL_TRANSACTION + 9);
		static final int TRANSACTION_startConfig = (IBinder.FIRST_CALL_TRANSACTION + 10);
		static final int TRANSACTION_stopConfig = (IBinder.FIRST_CALL_TRANSACTION + 11);
		static final int TRANSACTION_isDeviceOnline = (IBinder.FIRST_CALL_TRANSACTION + 12);
		static final int TRANSACTION_getSearchDeviceList = (IBinder.FIRST_CALL_TRANSACTION + 13);
		static final int TRANSACTION_search = (IBinder.FIRST_CALL_TRANSACTION + 14);
		static final int TRANSACTION_connectDevice = (IBinder.FIRST_CALL_TRANSACTION + 15);
		static final int TRANSACTION_disConnectDevice = (IBinder.FIRST_CALL_TRANSACTION + 16);
		static final int TRANSACTION_sendData = (IBinder.FIRST_CALL_TRANSACTION + 17);
		static final int TRANSACTION_setMqttDisable = (IBinder.FIRST_CALL_TRANSACTION + 18);
		static final int TRANSACTION_isMqttDisable = (IBinder.FIRST_CALL_TRANSACTION + 19);
		static final int TRANSACTION_refreshDeviceList = (IBinder.FIRST_CALL_TRANSACTION + 20);
		static final int TRANSACTION_setMqttBroker = (IBinder.FIRST_CALL_TRANSACTION + 21);
		static final int TRANSACTION_updateDeviceName = (IBinder.FIRST_CALL_TRANSACTION + 22);

		public Stub() {
			// Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
			// find it when client and service share a process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * In the service's own process this returns the Stub itself, otherwise a Proxy.
		 */
		public static ISmart asInterface(IBinder obj) {
			// A null binder gives a null interface rather than a Proxy that would fail on its
			// first call.
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// In the same process the Stub is returned as is. Calls then run directly on the
			// caller's thread without parceling, and Device arguments arrive as the same objects,
			// not copies.
			if (iin != null && iin instanceof ISmart) {
				return (ISmart) iin;
			}
			// Otherwise a new Proxy wraps the binder on each call, so two results for one binder
			// are different objects.
			return new Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// The framework's descriptor query is answered with DESCRIPTOR alone, with no token
			// check and no exception header.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_registerCallback: {
				// enforceInterface reads the token Proxy wrote first and throws SecurityException
				// when it differs from DESCRIPTOR, so no arguments are read from a request meant
				// for another interface.
				data.enforceInterface(DESCRIPTOR);
				// Register and unregister each decode the binder separately, so the callback
				// objects they receive need not be the same instance. The binder behind them, from
				// asBinder(), is what identifies one client's callback across both calls.
				ISmartCallback _cb = ISmartCallback.Stub.asInterface(data.readStrongBinder());
				this.registerCallback(_cb);
				// Every reply starts with this header. Proxy's readException consumes it before
				// reading any result, so results must be written after it.
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregisterCallback: {
				data.enforceInterface(DESCRIPTOR);
				ISmartCallback _cb = ISmartCallback.Stub.asInterface(data.readStrongBinder());
				this.unregisterCallback(_cb);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getAllDeviceType: {
				data.enforceInterface(DESCRIPTOR);
				List<String> _result = this.getAllDeviceType();
				reply.writeNoException();
				// A null list is written as a null marker and comes back from
				// createStringArrayList as null, not as an empty list.
				reply.writeStringList(_result);
				return true;
			}
			case TRANSACTION_getAllDeviceNameWithType: {
				data.enforceInterface(DESCRIPTOR);
				// A null type was sent as a null string and reads back as null.
				String _type = data.readString();
				List<String> _result = this.getAllDeviceNameWithType(_type);
				reply.writeNoException();
				reply.writeStringList(_result);
				return true;
			}
			case TRANSACTION_addDevice: {
				data.enforceInterface(DESCRIPTOR);
				// Arguments are read in the order Proxy.addDevice wrote them: uid, type, name.
				// Reading them out of order would shift every string.
				String _uid = data.readString();
				String _type = data.readString();
				String _name = data.readString();
				boolean _result = this.addDevice(_uid, _type, _name);
				reply.writeNoException();
				// Booleans travel as ints, 1 for true and 0 for false; Proxy treats any nonzero
				// value as true.
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_addDeviceToList: {
				data.enforceInterface(DESCRIPTOR);
				// The leading int is the null flag Proxy writes. 0 gives a null device; anything
				// else means a Device parcel follows, which Device.CREATOR reads.
				Device _device = (0 != data.readInt()) ? Device.CREATOR.createFromParcel(data) : null;
				boolean _result = this.addDeviceToList(_device);
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_deleteDevice: {
				data.enforceInterface(DESCRIPTOR);
				Device _device = (0 != data.readInt()) ? Device.CREATOR.createFromParcel(data) : null;
				boolean _result = this.deleteDevice(_device);
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_getDevicesList: {
				data.enforceInterface(DESCRIPTOR);
				List<Device> _result = this.getDevicesList();
				reply.writeNoException();
				// Each element is flattened with its writeToParcel. Proxy rebuilds the list with
				// createTypedArrayList and Device.CREATOR, so both sides must agree on Device's
				// field layout.
				reply.writeTypedList(_result);
				return true;
			}
			case TRANSACTION_getDeviceWithDeviceUID: {
				data.enforceInterface(DESCRIPTOR);
				String _uid = data.readString();
				Device _result = this.getDeviceWithDeviceUID(_uid);
				reply.writeNoException();
				// A missing device is sent as a single 0, so Proxy can return null instead of
				// reading a Device.
				if (_result != null) {
					reply.writeInt(1);
					// PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value; what
					// Device does with the flag is up to its writeToParcel.
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case TRANSACTION_addDeviceIntroduce: {
				data.enforceInterface(DESCRIPTOR);
				String _model = data.readString();
				String _introduction = data.readString();
				int _result = this.addDeviceIntroduce(_model, _introduction);
				reply.writeNoException();
				// The int is passed back unchanged; its meaning is set by the implementation.
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_startConfig: {
				data.enforceInterface(DESCRIPTOR);
				// Four strings are read in Proxy's order: ssid, pw, type, name.
				String _ssid = data.readString();
				String _pw = data.readString();
				String _type = data.readString();
				String _name = data.readString();
				this.startConfig(_ssid, _pw, _type, _name);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_stopConfig: {
				data.enforceInterface(DESCRIPTOR);
				this.stopConfig();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_isDeviceOnline: {
				data.enforceInterface(DESCRIPTOR);
				String _deviceUID = data.readString();
				boolean _result = this.isDeviceOnline(_deviceUID);
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_getSearchDeviceList: {
				data.enforceInterface(DESCRIPTOR);
				List<Device> _result = this.getSearchDeviceList();
				reply.writeNoException();
				reply.writeTypedList(_result);
				return true;
			}
			case TRANSACTION_search: {
				data.enforceInterface(DESCRIPTOR);
				this.search();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_connectDevice: {
				data.enforceInterface(DESCRIPTOR);
				Device _device = (0 != data.readInt()) ? Device.CREATOR.createFromParcel(data) : null;
				this.connectDevice(_device);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_disConnectDevice: {
				data.enforceInterface(DESCRIPTOR);
				// Decoded as in addDeviceToList, so a null device reaches disConnectDevice as
				// null.
				Device _device = (0 != data.readInt()) ? Device.CREATOR.createFromParcel(data) : null;
				this.disConnectDevice(_device);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_sendData: {
				data.enforceInterface(DESCRIPTOR);
				// The device with its null flag comes first and the byte array second, matching
				// Proxy.sendData; a null array round-trips as null.
				Device _device = (0 != data.readInt()) ? Device.CREATOR.createFromParcel(data) : null;
				byte[] _data = data.createByteArray();
				this.sendData(_device, _data);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setMqttDisable: {
				data.enforceInterface(DESCRIPTOR);
				// Any nonzero int decodes as true.
				boolean _isDisable = 0 != data.readInt();
				this.setMqttDisable(_isDisable);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_isMqttDisable: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.isMqttDisable();
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_refreshDeviceList: {
				// Takes no arguments, so only the header is written back.
				data.enforceInterface(DESCRIPTOR);
				this.refreshDeviceList();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setMqttBroker: {
				data.enforceInterface(DESCRIPTOR);
				String _broker = data.readString();
				this.setMqttBroker(_broker);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_updateDeviceName: {
				data.enforceInterface(DESCRIPTOR);
				String _deviceUID = data.readString();
				String _name = data.readString();
				boolean _result = this.updateDeviceName(_deviceUID, _name);
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			}
			// Codes not listed fall to Binder.onTransact, which handles framework codes and
			// returns false for unknown ones.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client side: holds the service's binder and turns each call into one blocking
		 * transaction.
		 */
		private static class Proxy implements ISmart {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				// The remote binder, not this Proxy, is what other parcels carry when this
				// interface is passed on.
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void registerCallback(ISmartCallback cb)
					throws RemoteException {
				// Parcels come from a shared pool and go back to it in finally, so neither may be
				// touched after the call returns.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder, which the Stub decodes back to
					// null.
					_data.writeStrongBinder(cb != null ? cb.asBinder() : null);
					// Flags 0 make the call two-way: the calling thread blocks until the service
					// has run the method and written its reply.
					mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
					// readException throws on this thread any exception the service reported in
					// the reply; on success it only consumes the header.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregisterCallback(ISmartCallback cb)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(cb != null ? cb.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public List<String> getAllDeviceType()
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<String> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getAllDeviceType, _data, _reply, 0);
					_reply.readException();
					// The result is read inside try because the reply parcel is recycled in
					// finally.
					_result = _reply.createStringArrayList();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public List<String> getAllDeviceNameWithType(String type)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<String> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// type goes as a plain string, so null is allowed and reads back as null on
					// the Stub side.
					_data.writeString(type);
					mRemote.transact(Stub.TRANSACTION_getAllDeviceNameWithType, _data, _reply, 0);
					_reply.readException();
					_result = _reply.createStringArrayList();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean addDevice(String uid, String type, String name)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Written in the order the Stub reads them: uid, type, name.
					_data.writeString(uid);
					_data.writeString(type);
					_data.writeString(name);
					mRemote.transact(Stub.TRANSACTION_addDevice, _data, _reply, 0);
					_reply.readException();
					_result = 0 != _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean addDeviceToList(Device device)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Writes the null flag the Stub reads first, then the device's fields with
					// flags 0, since it is an argument and not a return value.
					if (device != null) {
						_data.writeInt(1);
						device.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_addDeviceToList, _data, _reply, 0);
					_reply.readException();
					_result = 0 != _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean deleteDevice(Device device)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (device != null) {
						_data.writeInt(1);
						device.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_deleteDevice, _data, _reply, 0);
					_reply.readException();
					_result = 0 != _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public List<Device> getDevicesList()
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<Device> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getDevicesList, _data, _reply, 0);
					_reply.readException();
					// Rebuilds each Device through Device.CREATOR in the order the Stub wrote
					// them.
					_result = _reply.createTypedArrayList(Device.CREATOR);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public Device getDeviceWithDeviceUID(String uid)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				Device _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(uid);
					mRemote.transact(Stub.TRANSACTION_getDeviceWithDeviceUID, _data, _reply, 0);
					_reply.readException();
					// A 0 flag means the service returned null, and null is returned here too.
					_result = (0 != _reply.readInt()) ? Device.CREATOR.createFromParcel(_reply) : null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int addDeviceIntroduce(String model, String introduction)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(model);
					_data.writeString(introduction);
					mRemote.transact(Stub.TRANSACTION_addDeviceIntroduce, _data, _reply, 0);
					_reply.readException();
					// The service's int comes back exactly as written.
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void startConfig(String ssid, String pw, String type, String name)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(ssid);
					_data.writeString(pw);
					_data.writeString(type);
					_data.writeString(name);
					mRemote.transact(Stub.TRANSACTION_startConfig, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void stopConfig()
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Even calls with no arguments or result wait for the reply, so readException
					// can surface a failure on the service side.
					mRemote.transact(Stub.TRANSACTION_stopConfig, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean isDeviceOnline(String deviceUID)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(deviceUID);
					mRemote.transact(Stub.TRANSACTION_isDeviceOnline, _data, _reply, 0);
					_reply.readException();
					_result = 0 != _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public List<Device> getSearchDeviceList()
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<Device> _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getSearchDeviceList, _data, _reply, 0);
					_reply.readException();
					_result = _reply.createTypedArrayList(Device.CREATOR);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void search()
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_search, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void connectDevice(Device device)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (device != null) {
						_data.writeInt(1);
						device.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_connectDevice, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void disConnectDevice(Device device)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (device != null) {
						_data.writeInt(1);
						device.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_disConnectDevice, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void sendData(Device device, byte[] data)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (device != null) {
						_data.writeInt(1);
						device.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// The array must follow the device, the order in which the Stub reads them.
					_data.writeByteArray(data);
					mRemote.transact(Stub.TRANSACTION_sendData, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void setMqttDisable(boolean isDisable)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// True is sent as 1 and false as 0.
					_data.writeInt(isDisable ? 1 : 0);
					mRemote.transact(Stub.TRANSACTION_setMqttDisable, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean isMqttDisable()
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isMqttDisable, _data, _reply, 0);
					_reply.readException();
					_result = 0 != _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void refreshDeviceList()
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_refreshDeviceList, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void setMqttBroker(String broker)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(broker);
					mRemote.transact(Stub.TRANSACTION_setMqttBroker, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean updateDeviceName(String deviceUID, String name)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(deviceUID);
					_data.writeString(name);
					mRemote.transact(Stub.TRANSACTION_updateDeviceName, _data, _reply, 0);
					_reply.readException();
					// Any nonzero int read here counts as true.
					_result = 0 != _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}

	/**
	 * The service implements these by extending Stub. Each declares RemoteException because a call
	 * through Proxy can fail in transport, e.g. when the service process has died.
	 */
	public void registerCallback(ISmartCallback cb) throws RemoteException;

	public void unregisterCallback(ISmartCallback cb) throws RemoteException;

	public List<String> getAllDeviceType() throws RemoteException;

	/**
	 * Through a Proxy, a null list returned by the service arrives as null.
	 */
	public List<String> getAllDeviceNameWithType(String type) throws RemoteException;

	public boolean addDevice(String uid, String type, String name) throws RemoteException;

	public boolean addDeviceToList(Device device) throws RemoteException;

	public boolean deleteDevice(Device device) throws RemoteException;

	public List<Device> getDevicesList() throws RemoteException;

	/**
	 * Returns null when the implementation returns null, and the null flag keeps that across
	 * processes.
	 */
	public Device getDeviceWithDeviceUID(String uid) throws RemoteException;

	public int addDeviceIntroduce(String model, String introduction) throws RemoteException;

	/**
	 * All four strings are sent even when null, and the Stub receives them as null.
	 */
	public void startConfig(String ssid, String pw, String type, String name) throws RemoteException;

	public void stopConfig() throws RemoteException;

	/**
	 * A false answer and a transport failure differ: the failure throws RemoteException instead of
	 * returning false.
	 */
	public boolean isDeviceOnline(String deviceUID) throws RemoteException;

	public List<Device> getSearchDeviceList() throws RemoteException;

	public void search() throws RemoteException;

	public void connectDevice(Device device) throws RemoteException;

	public void disConnectDevice(Device device) throws RemoteException;

	/**
	 * device and data may each be null, and both reach the implementation as null.
	 */
	public void sendData(Device device, byte[] data) throws RemoteException;

	/**
	 * The value travels as the int 1 or 0.
	 */
	public void setMqttDisable(boolean isDisable) throws RemoteException;

	public boolean isMqttDisable() throws RemoteException;

	public void refreshDeviceList() throws RemoteException;

	/**
	 * broker is sent as one string, so null passes through as null.
	 */
	public void setMqttBroker(String broker) throws RemoteException;

	public boolean updateDeviceName(String deviceUID, String name) throws RemoteException;
}
