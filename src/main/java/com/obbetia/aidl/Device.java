/*
 * Wraps a DeviceInf built by DeviceBuilder and passes identity, compare, update and source calls
 * straight through to it. On top of that it keeps two values held only in this object: whether the
 * device was added and whether it is online. It crosses processes as a Parcelable by writing a
 * DeviceBuilder made from the wrapped DeviceInf, and CREATOR rebuilds a Device from a
 * DeviceBuilder read back. Equality and hashing go by device UID.
 */
package com.obbetia.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.obbetia.core.AuthGetter;
import com.obbetia.core.DataFrom;
import com.obbetia.core.DeviceBuilder;
import com.obbetia.core.DeviceInf;

public class Device implements Parcelable, DeviceInf, AuthGetter {
	
	private DeviceInf mDeviceInf;

	/**
	 * Leaves mDeviceInf null.
	 */
	Device(){
	}
	
	public Device(DeviceBuilder deviceBuilder) {
		mDeviceInf = deviceBuilder.build();
		// null means online status is unknown until setStatusOnline is called.
		statusOnline = null;
	}

	public Device(String deviceUID, String deviceType, String deviceName,
			String deviceModel) {
    	 mDeviceInf = DeviceBuilder.newBuilder()
    			 				   .uid(deviceUID)
    			 				   .type(deviceType)
    			 				   .name(deviceName)
    			 				   .model(deviceModel)
    			 				   .build();
    	 statusOnline = null;
	}
	@Override
	public String getDeviceUID(){
		return mDeviceInf.getDeviceUID();
	}
	
	@Override
	public String getDeviceType(){
		return mDeviceInf.getDeviceType();
	}
	
	@Override
	public String getDeviceName(){
		return mDeviceInf.getDeviceName();
	}
	
	@Override
	public String getDeviceModel(){
		return mDeviceInf.getDeviceModel();
	}
	
	@Override
	public boolean isEnable(){
		return mDeviceInf.isEnable();
	}
	
	public DeviceInf getDeviceBase(){
		return mDeviceInf;
	}
	
    @Deprecated
    private boolean isFirst = false;
    private boolean isAdded = false;

	public boolean isAdded() {
		return isAdded;
	}
	
	public void setIsAdded(boolean isAdded) {
		this.isAdded = isAdded;
	}

	@Override
	public boolean compare(Object existDevice) {
		return mDeviceInf.compare(existDevice);
	}

	@Override
	public boolean update(Object newDevice) {
		return mDeviceInf.update(newDevice);
	}

	@Override
	public DataFrom getFrom() {
		return mDeviceInf.getFrom();
	}

	private Boolean statusOnline;
	public boolean isStatusOnline() {
		// Unknown reads as offline here; getStatusOnline exposes the null.
		return statusOnline == null ? false : statusOnline;
	}
	
	public Boolean getStatusOnline() {
		return statusOnline;
	}

	public void setStatusOnline(boolean statusOnline) {
		this.statusOnline = statusOnline;
	}

	private Parcelable mParcelable;
	
	@Override
	public int describeContents() {
		if(mParcelable == null) {
			// Made once from the wrapped DeviceInf and reused by later calls; only mDeviceInf
			// feeds it, so isAdded and statusOnline do not travel in the parcel.
			mParcelable = new DeviceBuilder(mDeviceInf);
		}
		
		return mParcelable.describeContents();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if(mParcelable == null) {
			mParcelable = new DeviceBuilder(mDeviceInf);
		}
		
		mParcelable.writeToParcel(dest, flags);
	}
	
	public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
		public Device createFromParcel(Parcel in) {
			// Reads the layout writeToParcel wrote through DeviceBuilder; the new Device starts
			// with status null and isAdded false.
			DeviceBuilder builder = DeviceBuilder.CREATOR.createFromParcel(in);
			return new Device(builder);
		}

		public Device[] newArray(int size) {
			return new Device[size];
		}
	};

	@Override
	public Integer getAuthFlag() {
		Integer authFlag = 0;
		
		// A DeviceInf that does not implement AuthGetter reports 0.
		if(AuthGetter.class.isAssignableFrom(mDeviceInf.getClass())) {
			AuthGetter authGetter = (AuthGetter)mDeviceInf;
			authFlag = authGetter.getAuthFlag();
		}
		
		return authFlag;
	}

	@Override
	public boolean equals(Object o) {
		
		// Same instance first; after that any DeviceInf, not only a Device, with the same UID is
		// equal, so two Devices with UID "A" but different names compare equal.
		if(super.equals(o))  {
			return true;
		} else if (o == null || mDeviceInf == null || mDeviceInf.getDeviceUID() == null){
			return false;
		} else if(DeviceInf.class.isAssignableFrom(o.getClass())) {
			DeviceInf d = (DeviceInf)o;
			return mDeviceInf.getDeviceUID().equals(d.getDeviceUID());
		}
		
		return false;
	}

	@Override
	public int hashCode() {
		// Follows equals: by UID, or by instance when there is no UID.
		if (mDeviceInf == null || mDeviceInf.getDeviceUID() == null) {
			return super.hashCode();
		}
		return mDeviceInf.getDeviceUID().hashCode();
	}
	
	
}
