/*
 * Adapts an ISmart remote interface to SmartApiInterface, so callers reach device discovery
 * without handling binder exceptions themselves. Search requests go straight to the wrapped
 * ISmart, and a RemoteException is printed rather than passed on. It also holds an
 * ISmartCallback.Stub, the local binder object whose methods a remote side calls with connection,
 * device-list, configuration and data events.
 */
package com.obbetia.api;

import android.os.RemoteException;

import com.obbetia.aidl.Device;
import com.obbetia.aidl.ISmart;
import com.obbetia.aidl.ISmartCallback;
import com.obbetia.core.DeviceInf;
import com.obbetia.discover.DiscoverManagerListener;

import java.util.List;

public class SmartApi implements SmartApiInterface {

    ISmartCallback.Stub mISmartCallback = new ISmartCallback.Stub() {

        @Override public void connectedResult(boolean status) throws RemoteException {

        }

        @Override public void deviceListChanged(List<Device> list) throws RemoteException {

        }

        @Override public void deviceOnlineStatusChanged(String deviceUID, boolean onlineStatus)
            throws RemoteException {
        }

        @Override public void deviceNameChanged(String deviceUID, String deviceName) throws RemoteException {

        }

        @Override public void onConfigFinished(Device device) throws RemoteException {

        }

        @Override public void onConfigError() throws RemoteException {

        }

        @Override public void discoverDevice(List<Device> listSearched) throws RemoteException {

        }

        @Override public void receiveData(String deviceUID, byte[] data) throws RemoteException {

        }
    };
    /**
     * Wrapped remote interface, set once by the constructor; search dereferences it, so it must be
     * non-null.
     */
    ISmart mISmart;

    public SmartApi(ISmart iSmart) {
        mISmart = iSmart;
    }

    @Override public void search() {
        // The caller gets no signal when the remote call fails; the exception only reaches the
        // stack-trace output.
        try {
            mISmart.search();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override public boolean addListener(DiscoverManagerListener discoverManagerListener) {
        return false;
    }

    @Override public boolean removeListener(DiscoverManagerListener discoverManagerListener) {
        return false;
    }

    @Override public List<DeviceInf> getSearchDeviceList() {
        return null;
    }
}
