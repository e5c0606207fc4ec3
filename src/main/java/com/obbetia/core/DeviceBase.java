/*
 * Mutable device record built from a DeviceBuilderBase, holding UID, type, name and model, an
 * enabled flag, online state and the data source. Equality and hashing rest on the UID alone,
 * while compare checks all four identity fields, so two objects can be equal yet compare false.
 * The update methods change fields in place and return whether anything changed, letting callers
 * react only to real changes.
 */
package com.obbetia.core;

import com.obbetia.utils.Utils;

public class DeviceBase implements DeviceInf, DeviceUpdator {

    private String mDeviceUID;
    private String mDeviceType;
    private String mDeviceName;
    private String mDeviceModel;
    private boolean mIsEnable;
    /**
     * A Boolean so null can mean not yet known; the first updateOnline call therefore always
     * reports a change.
     */
    private Boolean mIsOnline;
    private boolean mIsAdded = false;
    /**
     * Defaults to this instance; setDeviceInf replaces it from within the package.
     */
    private DeviceInf mDeviceInf = this;
    private DataFrom mFrom;

    /**
     * Private, so instances come only through the builder constructor.
     */
    private DeviceBase() {
    }

    @Override
    public String getDeviceUID() {
        return mDeviceUID;
    }

    @Override
    public String getDeviceType() {
        return mDeviceType;
    }

    @Override
    public String getDeviceName() {
        return mDeviceName;
    }

    @Override
    public String getDeviceModel() {
        return mDeviceModel;
    }

    void setDeviceInf(DeviceInf deviceInf) {
        this.mDeviceInf = deviceInf;
    }

    /**
     * Copies the identity fields, enabled flag and source from the builder. Online state starts
     * null.
     */
    DeviceBase(DeviceBuilderBase builder) {
        mDeviceUID = builder.mUID;
        mDeviceType = builder.mType;
        mDeviceName = builder.mName;
        mDeviceModel = builder.mModel;
        mFrom = builder.mFrom;
        mIsEnable = builder.mEnable;
    }

    @Override
    public boolean isEnable() {
        return mIsEnable;
    }

    @Override
    public boolean compare(Object o) {
        // Any object whose class implements DeviceInf is accepted, not only DeviceBase.
        if (o == null || !DeviceInf.class.isAssignableFrom(o.getClass())) {
            return false;
        }
        DeviceInf newDevice =  (DeviceInf) o;
        // Example: same UID "a1" but names "Lamp" and "Lamp 2" gives false here, while equals
        // returns true.
        return Utils.equals(mDeviceName, newDevice.getDeviceName())
            && Utils.equals(mDeviceType, newDevice.getDeviceType())
            && Utils.equals(mDeviceModel, newDevice.getDeviceModel())
            && Utils.equals(mDeviceUID, newDevice.getDeviceUID())
            ;
    }

    @Override
    public boolean update(Object obj) {

        boolean updated = false;

        // Null or non-DeviceInf input changes nothing and returns false.
        if (obj == null || !DeviceInf.class.isAssignableFrom(obj.getClass())) {
            return updated;
        }
        DeviceInf newDevice =  (DeviceInf) obj;
        // Name
        if (!Utils.equals(mDeviceName, newDevice.getDeviceName())) {
            // Example: name "Lamp" against "Lamp 2" with all else equal returns true and changes
            // only the name.
            updated = true;
            mDeviceName = newDevice.getDeviceName();
        }
        // Type
        if (!Utils.equals(mDeviceType, newDevice.getDeviceType())) {
            updated = true;
            mDeviceType = newDevice.getDeviceType();
        }
        // Model
        if (!Utils.equals(mDeviceModel, newDevice.getDeviceModel())) {
            updated = true;
            mDeviceModel = newDevice.getDeviceModel();
        }
        // UID
        if (!Utils.equals(mDeviceUID, newDevice.getDeviceUID())) {
            // Replacing the UID changes equals and hashCode, so an instance kept in a HashSet or
            // as a HashMap key must be removed before such an update and re-added after.
            updated = true;
            mDeviceUID = newDevice.getDeviceUID();
        }
        return updated;
    }

    @Override
    public DataFrom getFrom() {
        return mFrom;
    }

    @Override
    public boolean equals(Object o) {
        // Object.equals covers the same instance, including when the UID is null.
        if (super.equals(o)) {
            return true;
        }
        // Otherwise equality needs a non-null own UID equal to the other device's UID; a device
        // with a null UID equals only itself.
        if (o != null && mDeviceUID != null && DeviceInf.class.isAssignableFrom(o.getClass())) {
            return mDeviceUID.equals(((DeviceInf)o).getDeviceUID());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Follows equals: by UID, or by instance when there is no UID.
        return mDeviceUID == null ? super.hashCode() : mDeviceUID.hashCode();
    }

    @Override
    public boolean updateName(String name) {
        boolean result = false;
        // name must be non-null; the same name returns false and leaves the field unchanged.
        if (!name.equals(mDeviceName)) {
            result = true;
            mDeviceName = name;
        }
        return result;
    }

    @Override
    public boolean updateOnline(boolean isOnline) {
        boolean result = false;
        // Changes and returns true when unknown or different; e.g. once online is true,
        // updateOnline(true) returns false.
        if (mIsOnline == null || isOnline != mIsOnline) {
            result = true;
            mIsOnline= isOnline;
        }
        return result;
    }

    @Override
    public boolean updateIsAdd(boolean isAdd) {
        return false;
    }

    @Override
    public String toString() {
        return "DeviceBase{" +
            "mDeviceUID='" + mDeviceUID + '\'' +
            ", mDeviceType='" + mDeviceType + '\'' +
            ", mDeviceName='" + mDeviceName + '\'' +
            ", mDeviceModel='" + mDeviceModel + '\'' +
            ", mIsEnable=" + mIsEnable +
            ", mIsOnline=" + mIsOnline +
            ", mIsAdded=" + mIsAdded +
            ", mFrom=" + mFrom +
            '}';
    }
}
