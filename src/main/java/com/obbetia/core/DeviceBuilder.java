package com.obbetia.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable builder so device descriptions can cross process boundaries.
 */
public final class DeviceBuilder extends DeviceBuilderBase implements Parcelable {
    private DeviceBuilder() {
        super();
    }

    public DeviceBuilder(DeviceInf copy) {
        super(copy);
    }

    public static DeviceBuilder newBuilder() {
        return new DeviceBuilder();
    }

    public static final Creator<DeviceBuilder> CREATOR =
        new Creator<DeviceBuilder>() {
            @Override public DeviceBuilder createFromParcel(Parcel source) {
                return new DeviceBuilder(source);
            }

            @Override public DeviceBuilder[] newArray(int size) {
                return new DeviceBuilder[size];
            }
        };

    /**
     * Describe the kinds of special objects contained in this Parcelable instance's marshaled
     * representation. For example, if the object will include a file descriptor in the output of
     * {@link #writeToParcel(Parcel, int)}, the return value of this method must include the {@link
     * #CONTENTS_FILE_DESCRIPTOR} bit.
     *
     * @return a bitmask indicating the set of special object types marshaled by this Parcelable
     * object instance. Values may be combined together with bitwise or. 0 if there are no special
     * kind objects contained in this instance.
     */
    @Override public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written. May be 0 or {@link
     * #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout, and the Parcel constructor must read in exactly
        // the same order.
        dest.writeString(mUID);
        dest.writeString(mType);
        dest.writeString(mName);
        dest.writeString(mModel);
        dest.writeInt(mProtocol);
        dest.writeString(mIP);
        dest.writeInt(mPort);
        // Null Integers are written as 0, so after a round trip a missing auth or version reads
        // back as 0, not null.
        dest.writeInt(mAuth == null ? 0 : mAuth);
        dest.writeInt(mVersion == null ? 0 : mVersion);
        dest.writeString(mKey);
        // The source is sent as its ordinal, with null sent as User. Reordering the DataFrom
        // constants changes how existing parcels decode.
        dest.writeInt(mFrom == null ? DataFrom.User.ordinal() : mFrom.ordinal());
    }

    protected DeviceBuilder(Parcel in) {
        mUID = in.readString();
        mType = in.readString();
        mName = in.readString();
        mModel = in.readString();
        mProtocol = in.readInt();
        mIP = in.readString();
        mPort = in.readInt();
        mAuth = in.readInt();
        mVersion = in.readInt();
        mKey = in.readString();
        // The ordinal must index DataFrom.values(), otherwise this throws
        // ArrayIndexOutOfBoundsException.
        mFrom = DataFrom.values()[in.readInt()];
    }
}
