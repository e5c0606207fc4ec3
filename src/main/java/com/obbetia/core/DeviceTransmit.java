/*
 * Pairs a DeviceBase with transmit info and presents both as one device. Identity, source and the
 * DeviceUpdator calls go to the base, and getTransmitData returns the info object. The constructor
 * registers this wrapper with the base through setDeviceInf. Equality and hashing use the device
 * UID.
 */
package com.obbetia.core;

public class DeviceTransmit implements DeviceInf, TransmitInfoGetter, DeviceUpdator, TransmitInfoInf {
    protected DeviceBase mDeviceBase;
    protected TransmitInfoInf mTransmitInfoInf;

    /**
     * Leaves both fields null, so equals and hashCode fall back to identity for such an instance.
     */
    protected DeviceTransmit() {

    }

    DeviceTransmit(DeviceBase deviceBase, TransmitInfoInf transmitDataInf) {
        mDeviceBase = deviceBase;
        mDeviceBase.setDeviceInf(this);
        mTransmitInfoInf = transmitDataInf;
    }

    @Override
    public String getDeviceUID() {


        return mDeviceBase.getDeviceUID();
    }

    @Override
    public String getDeviceType() {
        return mDeviceBase.getDeviceType();
    }

    @Override
    public String getDeviceName() {
        return mDeviceBase.getDeviceName();
    }

    @Override
    public String getDeviceModel() {
        return mDeviceBase.getDeviceModel();
    }

    @Override
    public boolean isEnable() {
        return mDeviceBase.isEnable();
    }

    @Override
    public TransmitInfoInf getTransmitData() {
        return mTransmitInfoInf;
    }

    @Override
    public boolean updateName(String newName) {
        return mDeviceBase.updateName(newName);
    }

    @Override
    public boolean updateOnline(boolean isOnline) {
        return mDeviceBase.updateOnline(isOnline);
    }

    @Override
    public boolean updateIsAdd(boolean isAdd) {
        return mDeviceBase.updateIsAdd(isAdd);
    }

    @Override
    public boolean compare(Object deviceInf) {
        boolean ret = false;
        // A null argument, or anything that is not a DeviceTransmit or subclass, compares as
        // different.
        if (deviceInf == null || (!DeviceTransmit.class.isAssignableFrom(deviceInf.getClass()))) {
            ret = false;
        } else {
            DeviceTransmit deviceTransmit = (DeviceTransmit) deviceInf;
            // Both parts must match. Each comparison runs on the other object's part, with this
            // object's part as the argument.
            ret = deviceTransmit.mDeviceBase.compare(mDeviceBase)
                    && deviceTransmit.mTransmitInfoInf.compare(mTransmitInfoInf);
        }

        return ret;
    }

    @Override
    public boolean update(Object deviceInf) {
        boolean isDiff = false;
        // Both updates always run, unlike with ||, so the transmit info is updated even when the
        // base already reported a change. The result is true if either changed.
        if (mDeviceBase.update(deviceInf)) {
            isDiff = true;
        }

        if (mTransmitInfoInf.update(deviceInf)) {
            isDiff = true;
        }

        return isDiff;
    }

    @Override
    public DataFrom getFrom() {
        return mDeviceBase.getFrom();
    }

    @Override
    public String toString() {
        return "DeviceTransmit{" +
                "mDeviceBase=" + mDeviceBase +
                ", mTransmitInfoInf=" + mTransmitInfoInf +
                '}';
    }

    @Override
    public boolean equals(Object o) {

        if (super.equals(o)) {
            return true;
        }

        // Past the identity check, a wrapper with no base or no UID equals nothing else.
        if (o == null || mDeviceBase == null || mDeviceBase.getDeviceUID() == null) {
            return false;
        }

        // Any DeviceInf with the same UID counts as equal, including one that is not a
        // DeviceTransmit.
        if (DeviceInf.class.isAssignableFrom(o.getClass())) {
            DeviceInf deviceInf = (DeviceInf) o;
            return getDeviceUID().equals(deviceInf.getDeviceUID());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Follows equals: by UID, or by instance when there is no base or UID.
        if (mDeviceBase == null || mDeviceBase.getDeviceUID() == null) {
            return super.hashCode();
        }
        return getDeviceUID().hashCode();
    }
}
