/*
 * Runs as an Android service that connects the device, transmit, discover and config managers from
 * API to listeners, and exposes them to clients through an AIDL binder. Most manager events become
 * a broadcast Intent limited to this app's package, and the same event also goes to every
 * ISmartCallback registered through the binder. Two caches, mDevices and mSearchedDevices, wrap
 * the managers' DeviceInf lists in parcelable Device objects. Each cache is built on first use and
 * refilled by the listeners. The binder relies on onCreate having assigned the managers first.
 */
package com.obbetia.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.obbetia.API;
import com.obbetia.aidl.Device;
import com.obbetia.aidl.ISmart;
import com.obbetia.aidl.ISmartCallback;
import com.obbetia.config.ConfigManagerInterface;
import com.obbetia.config.ConfigManagerListener;
import com.obbetia.core.DeviceBuilder;
import com.obbetia.core.DeviceInf;
import com.obbetia.core.DeviceTransmit;
import com.obbetia.core.DeviceUpdator;
import com.obbetia.device.DeviceManagerInterface;
import com.obbetia.device.DeviceManagerListener;
import com.obbetia.discover.DiscoverManagerInterface;
import com.obbetia.discover.DiscoverManagerListener;
import com.obbetia.iot.updator.UpdatorManager;
import com.obbetia.mqtt.MQTTClient;
import com.obbetia.persistence.POperateType;
import com.obbetia.transmit.TransmitManagerInterface;
import com.obbetia.transmit.TransmitManagerListener;
import com.obbetia.utils.Logger;
import com.obbetia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SmartService extends Service {
    public static final String VERSION = "0.2.0";

    /**
     * Static, so all instances of the service share one callback list. Every fan-out loop below
     * calls beginBroadcast to get the client count and must end with finishBroadcast before the
     * next broadcast can begin.
     */
    static final RemoteCallbackList<ISmartCallback> mCallbacks = new RemoteCallbackList<ISmartCallback>();

    private static int Index = 0;

    private ConfigManagerInterface configManager;
    private DeviceManagerInterface deviceManager;
    private DiscoverManagerInterface discoverManager;
    private TransmitManagerInterface transmitManager;

    private SmartBinder smartBinder;

    /**
     * Null until getList or updateList first runs. After that, the same ArrayList instance is
     * cleared and refilled, never replaced.
     */
    private ArrayList<Device> mDevices = null;
    /**
     * Null until the first discovery list change, the first finished configuration, or the first
     * getSearchDeviceList call, whichever comes first.
     */
    private ArrayList<Device> mSearchedDevices = null;

    boolean isPlayer = true;

    /**
     * Kept as one instance so that onCreate, connectDevice and disConnectDevice all add and remove
     * the very same listener object.
     */
    private MyTransmitManagerListener mTransmitManagerListener = new MyTransmitManagerListener();

    class MyTransmitManagerListener implements TransmitManagerListener{
        @Override
        public void onReceiveData(DeviceTransmit device, byte[] byteArray) {
            Logger.i("SmartService TransmitManagerListener onReceiveData");
            String deviceUID = device.getDeviceUID();
            Bundle b = new Bundle();
            b.putString("deviceUID", deviceUID);
            b.putByteArray("byteArray", byteArray);
            // The broadcast carries the sender's UID and the raw bytes; the same pair then goes to
            // each registered callback.
            sendAIDLCallback("com.obbetia.smartsdk.broadcast.transmit_receive_data", b);

            final int N = mCallbacks.beginBroadcast();
            // A RemoteException from one client is swallowed so the loop still reaches the
            // remaining clients.
            for (int i=0; i<N; i++) {
                try {
                    mCallbacks.getBroadcastItem(i).receiveData(deviceUID, byteArray);
                } catch (RemoteException ignored) {
                }
            }
            mCallbacks.finishBroadcast();
        }

        @Override
        public void onDeviceOnlineChange(DeviceTransmit device, boolean online) {
            Logger.i("SmartService TransmitManagerListener onTransmitClientOnlineChange "+
                    "uid:" + device.getDeviceUID()+"online:"+online);

            String deviceUID = device.getDeviceUID();
            Bundle b = new Bundle();
            b.putString("deviceUID", deviceUID);
            b.putBoolean("onlineStatus", online);
            Logger.i("deviceOnlineStatusChanged: "+online);

            // findDeviceByID builds the device cache if needed. For a UID that is not cached, only
            // the broadcasts go out and no cached flag changes.
            Device dev = findDeviceByID(deviceUID);
            if (dev != null) {
                dev.setStatusOnline(online);
            }
            sendAIDLCallback("com.obbetia.smartsdk.broadcast.connected_status", b);

            final int N = mCallbacks.beginBroadcast();
            for (int i=0; i<N; i++) {
                try {
                    mCallbacks.getBroadcastItem(i).deviceOnlineStatusChanged(deviceUID, online);
                } catch (RemoteException ignored) {
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    class MyDiscoverManagerListener implements DiscoverManagerListener{
        @Override
        public void onNewDevice(DeviceInf device) {
            Logger.i("SmartService DiscoverManagerListener onNewDevice");
        }

        @Override
        public void onDeviceListChange(ArrayList<DeviceInf> listSearched) {
            Logger.i("SmartService DiscoverManagerListener onDeviceListChange");

            if(mSearchedDevices == null)
                mSearchedDevices = new ArrayList<Device>();

            // Clearing makes the cache mirror listSearched exactly, rather than adding to results
            // from earlier searches.
            mSearchedDevices.clear();

            for (DeviceInf deviceInf : listSearched) {
                // Each DeviceInf is wrapped through DeviceBuilder into the parcelable Device that
                // can be put in a Bundle and sent over AIDL.
                Device device = new Device(new DeviceBuilder(deviceInf));
                mSearchedDevices.add(device);
            }

            Bundle b = new Bundle();
            b.putParcelableArrayList("deviceList", mSearchedDevices);

            Logger.i("onDeviceListChange list");
            for (Device device : mSearchedDevices) {
                Logger.i(device.getDeviceName());
            }
            sendAIDLCallback("com.obbetia.smartsdk.broadcast.discovered_devicelist", b);

            final int N = mCallbacks.beginBroadcast();
            for (int i=0; i<N; i++) {
                try {
                    mCallbacks.getBroadcastItem(i).discoverDevice(mSearchedDevices);
                } catch (RemoteException ignored) {
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    class MyConfigManagerListener implements ConfigManagerListener{
        @Override
        public void onConfigFinished(DeviceInf device) {

            Device dev = new Device(new DeviceBuilder(device));

            // Build the searched list lazily before appending the configured device
            if(mSearchedDevices == null) {
                mSearchedDevices = new ArrayList<Device>();
                // Seeding from the discover manager's current results means the configured device
                // joins the existing search list rather than being the only entry in it.
                List<DeviceInf> listSearched = discoverManager.getSearchDeviceList();
                for (DeviceInf deviceInf : listSearched) {
                    Device deviceTmp = new Device(new DeviceBuilder(deviceInf));
                    mSearchedDevices.add(deviceTmp);
                }
            }

            // Appended without a UID check, so the device stays in the search list until the next
            // onDeviceListChange clears it.
            mSearchedDevices.add(dev);

            Bundle b = new Bundle();
            // status true with a device extra marks success; onConfigError sends the same action
            // with status false and no device.
            b.putBoolean("status", true);
            b.putParcelable("device", dev);
            sendAIDLCallback("com.obbetia.smartsdk.broadcast.configure_status", b);

            final int N = mCallbacks.beginBroadcast();
            for (int i=0; i<N; i++) {
                try {
                    mCallbacks.getBroadcastItem(i).onConfigFinished(dev);
                } catch (RemoteException ignored) {
                }
            }
            mCallbacks.finishBroadcast();
        }

        @Override
        public void onConfigError() {
            Bundle b = new Bundle();
            b.putBoolean("status", false);
            sendAIDLCallback("com.obbetia.smartsdk.broadcast.configure_status", b);

            final int N = mCallbacks.beginBroadcast();
            for (int i=0; i<N; i++) {
                try {
                    mCallbacks.getBroadcastItem(i).onConfigError();
                } catch (RemoteException ignored) {
                }
            }
            mCallbacks.finishBroadcast();
        }
    }

    class MyDeviceManagerListener implements DeviceManagerListener{
        @Override
        public void deviceListChanged(List<DeviceInf> deviceList) {
            Logger.i("SmartService DeviceManagerListener deviceListChanged");

            // The cache is rebuilt from deviceList first, so both the broadcast and the callbacks
            // carry the new list.
            updateList(deviceList);
            Bundle b = new Bundle();
            b.putParcelableArrayList("deviceList", mDevices);
            sendAIDLCallback("com.obbetia.smartsdk.broadcast.devicelist_changed", b);

            final int N = mCallbacks.beginBroadcast();
            for (int i=0; i<N; i++) {
                try {
                    mCallbacks.getBroadcastItem(i).deviceListChanged(mDevices);
                } catch (RemoteException ignored) {
                }
            }
            mCallbacks.finishBroadcast();
        }

        @Override
        public void deviceNameChanged(DeviceInf device) {
            Logger.i("SmartService DeviceManagerListener deviceNameChanged");

            Bundle b = new Bundle();
            b.putString("deviceUID", device.getDeviceUID());
            b.putString("deviceName", device.getDeviceName());
            sendAIDLCallback("com.obbetia.smartsdk.broadcast.devicename_changed", b);

            Bundle bb = new Bundle();
            // mDevices is not rebuilt here, so this list is the cache from the last refresh, or
            // null if the cache was never built.
            bb.putParcelableArrayList("deviceList", mDevices);
            sendAIDLCallback("com.obbetia.smartsdk.broadcast.devicelist_changed", bb);

            final int N = mCallbacks.beginBroadcast();
            for (int i=0; i<N; i++) {
                try {
                    // Both calls share one try block: if the name call throws for a client, that
                    // client also misses the list call.
                    mCallbacks.getBroadcastItem(i).deviceNameChanged(device.getDeviceUID(), device.getDeviceName());
                    mCallbacks.getBroadcastItem(i).deviceListChanged(mDevices);
                } catch (RemoteException ignored) {
                }
            }
            mCallbacks.finishBroadcast();
        }

        @Override
        public void onOperateResult(POperateType type, boolean result) {
            Logger.i("SmartService DeviceManagerListener onOperateResult "+type+" "+result);
        }
    }

    @Override
    public void onCreate() {
        Logger.i("SmartService-->onCreate start");

        // All four managers must be assigned before any listener or binder method uses them.
        deviceManager = API.getDeviceManager(this);
        transmitManager = API.getTransmitManager(this);
        discoverManager = API.getDiscoverManager(this);
        configManager = API.getConfigManager(this);

        discoverManager.addListener(new MyDiscoverManagerListener());
        // Registered with a null device. connectDevice later registers the same listener object
        // for specific devices.
        transmitManager.addListener(null, mTransmitManagerListener);
        deviceManager.addListener(new MyDeviceManagerListener());
        configManager.addListener(new MyConfigManagerListener());
        // Search starts only after the listeners are attached, so the first discovery results
        // reach MyDiscoverManagerListener.
        discoverManager.search();

        // Built once here; onBind hands out this same instance to every binding client.
        smartBinder = new SmartBinder();
        super.onCreate();

        Logger.i("SmartService-->onCreate over");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.i("SmartService-->onBind");

        return smartBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i("SmartService-->onStartCommand");

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Each method delegates to a manager or to the service's caches; AIDL stub methods called from
     * other processes run on binder threads.
     */
    public class SmartBinder extends ISmart.Stub {

        @Override
        public void registerCallback(ISmartCallback cb) throws RemoteException {
            // A null callback is ignored rather than passed to the RemoteCallbackList.
            if (cb != null) {
                mCallbacks.register(cb);
            }
        }

        @Override
        public void unregisterCallback(ISmartCallback cb) throws RemoteException {
            if (cb != null) {
                mCallbacks.unregister(cb);
            }
        }

        @Override
        public List<String> getAllDeviceType() throws RemoteException {
            return deviceManager.getAllDeviceType();
        }

        @Override
        public List<String> getAllDeviceNameWithType(String type) throws RemoteException {
            return deviceManager.getAllDeviceNameWithType(type);
        }

        @Override
        public boolean addDevice(String uid, String type, String name) throws RemoteException {
            // Builds a fresh base device from the three arguments, with the model fixed to the
            // literal "unkown".
            return deviceManager.addDevice(DeviceBuilder.newBuilder().uid(uid).type(type).name(name).model("unkown").build());
        }

        @Override
        public boolean addDeviceToList(Device device) throws RemoteException {
            // The parcelable wrapper is unwrapped to its base DeviceInf, which is what the device
            // manager stores.
            return deviceManager.addDevice(device.getDeviceBase());
        }

        @Override
        public boolean deleteDevice(Device device) throws RemoteException {
            return deviceManager.deleteDevice(device.getDeviceBase());
        }

        @Override
        public List<Device> getDevicesList() throws RemoteException {
            // Returns the cache, which is filled from deviceManager on the first call only.
            return getList();
        }

        @Override
        public Device getDeviceWithDeviceUID(String uid) throws RemoteException {
            // A linear scan of the cached list by UID. It returns null when no entry matches,
            // including when the cache is empty.
            for (Device device : getList()) {
                if (device.getDeviceUID().equals(uid)) {
                    return device;
                }
            }

            return null;
        }

        @Override
        public int addDeviceIntroduce(String model, String introduction) throws RemoteException {
            return deviceManager.addDeviceIntroduce(model, introduction);
        }

        @Override
        public void startConfig(String ssid, String pw, String type, String name) throws RemoteException {
            configManager.startConfig(ssid,pw,type,name);
        }

        @Override
        public void stopConfig() throws RemoteException {
            configManager.stopConfig();
        }

        @Override
        public boolean isDeviceOnline(String deviceUID) throws RemoteException {
            Boolean b = transmitManager.isOnline(deviceUID);
            // isOnline returns a Boolean that may be null; null is reported as offline.
            return (b == null) ? false : b;
        }

        @Override
        public List<Device> getSearchDeviceList() {
            // Same lazy seeding as in onConfigFinished. Once the list exists, it is returned as
            // is, without asking the discover manager again.
            if (mSearchedDevices == null) {
                mSearchedDevices = new ArrayList<Device>();
                List<DeviceInf> listSearched = discoverManager.getSearchDeviceList();
                for (DeviceInf deviceInf : listSearched) {
                    Device device = new Device(new DeviceBuilder(deviceInf));
                    mSearchedDevices.add(device);
                }
            }

            return mSearchedDevices;
        }

        @Override
        public void search() throws RemoteException {
            discoverManager.search();
        }

        @Override
        public void connectDevice(Device device) throws RemoteException {
            DeviceInf deviceBase = device.getDeviceBase();
            // For a non-null object, isAssignableFrom on its class behaves like instanceof. Only
            // bases that implement DeviceTransmit can be connected; any other base is just logged.
            if (DeviceTransmit.class.isAssignableFrom(deviceBase.getClass())) {
                // Registers the shared transmit listener for this particular device.
                transmitManager.addListener((DeviceTransmit)deviceBase, mTransmitManagerListener);
            }else {
                Logger.i(deviceBase.getClass().getSimpleName() + " not support connectDevice");
            }
        }

        @Override
        public void disConnectDevice(Device device) throws RemoteException {
            DeviceInf deviceBase = device.getDeviceBase();
            if (DeviceTransmit.class.isAssignableFrom(deviceBase.getClass())) {
                // Removes the same shared listener instance that connectDevice added for this
                // device.
                transmitManager.removeListener((DeviceTransmit)deviceBase, mTransmitManagerListener);
            }else {
                Logger.i(deviceBase.getClass().getSimpleName() + " not support disConnectDevice");
            }
        }

        @Override
        public void sendData(Device device, byte[] data) throws RemoteException {
            DeviceInf deviceBase = device.getDeviceBase();
            if (DeviceTransmit.class.isAssignableFrom(deviceBase.getClass())) {
                // Data goes out only for transmit-capable bases; for any other base the call is
                // logged and dropped.
                transmitManager.sendData((DeviceTransmit)deviceBase, data);
            }else {
                Logger.i(deviceBase.getClass().getSimpleName() + " not support sendData");
            }
        }

        @Override
        public void setMqttDisable(boolean isDisable) throws RemoteException {
            transmitManager.setMqttDisable(isDisable);
        }

        @Override
        public boolean isMqttDisable() throws RemoteException {
            return transmitManager.isMqttDisable();
        }

        @Override
        public void refreshDeviceList() throws RemoteException {
            deviceManager.refreshList();
        }

        @Override
        public void setMqttBroker(String broker) throws RemoteException {
            // The broker is set on the MQTTClient instance obtained with the application context,
            // not on transmitManager.
            MQTTClient.getInstance(getApplicationContext()).setBroker(broker);
        }

        @Override
        public boolean updateDeviceName(String deviceUID,String name)throws RemoteException {
            Logger.i("updateDeviceName() called with " + "deviceUID = [" + deviceUID + "], name = [" + name + "]");
            // Rejects null, empty, and all-space names. For example, "  " becomes "" after
            // replaceAll and returns false. Only the space character is stripped, so a name made
            // only of tabs passes.
            if (name == null || name.equals("") || name.replaceAll(" ", "").equals(""))
                return false;
            // The device is looked up in the cached list, so a UID that is not cached returns
            // false even if the device manager knows it.
            Device deviceInf = getDeviceWithDeviceUID(deviceUID);
            if (deviceInf == null) {
                Logger.e("updateDeviceName deviceInf == null");
                return false;
            }

            // The update runs only when Utils.equals reports the names as different; an unchanged
            // name returns false.
            if (!Utils.equals(deviceInf.getDeviceName(),name)) {
                // The cast throws ClassCastException if the device's base does not implement
                // DeviceUpdator.
                DeviceUpdator deviceUpdator = (DeviceUpdator) deviceInf.getDeviceBase();
                deviceUpdator.updateName(name);
                // UpdatorManager is notified after the base object already holds the new name.
                UpdatorManager.onNameChange(deviceInf);
                return true;
            }else {
                return false;
            }
        }
    }

    private void sendAIDLCallback(String action, Bundle bundle) {
        Intent i = new Intent(action);
        i.putExtras(bundle);
        // Setting the package limits delivery to receivers inside this application.
        i.setPackage(getPackageName());
        sendBroadcast(i);
    }

    /**
     * Rebuilds the cache in place: the list is created if it is null, then cleared and filled with
     * one wrapped Device per entry, in input order.
     */
    private void updateList(List<DeviceInf> deviceBaseList) {
        if(mDevices == null)
            mDevices = new ArrayList<Device>();

        mDevices.clear();

        for (DeviceInf deviceInf : deviceBaseList) {
            Device device = new Device(new DeviceBuilder(deviceInf));
            mDevices.add(device);
        }
    }

    /**
     * Fills the cache from deviceManager only while it is null; after that, only updateList
     * changes its contents.
     */
    private ArrayList<Device> getList() {
        if (mDevices == null) {
            mDevices = new ArrayList<Device>();

            List<DeviceInf> devicebaseList = deviceManager.getDeviceList();

            for (DeviceInf devicebase : devicebaseList) {
                mDevices.add(new Device(new DeviceBuilder(devicebase)));
            }
        }

        return mDevices;
    }

    /**
     * A null UID returns null without touching the cache. Otherwise getList is called only to make
     * sure mDevices exists before the scan, and the first entry with a matching UID is returned.
     */
    private Device findDeviceByID(String UID) {
        if (UID != null) {
            getList();
            for (Device device : mDevices) {
                if (device.getDeviceUID().equals(UID)) {
                    return device;
                }
            }
        }

        return null;
    }
}
