/*
 * Mutable holder for the selected Device, its list position and UID; setters store values
 * unchecked, and getters return null or 0 until set.
 */
package com.obbetia.acremote;

import com.obbetia.aidl.Device;

public class CurrentDeviceData {
    private Device device;
    private int position;
    private String deviceUID;

    public void setDevice(Device device) {
        this.device=device;
    }
   public void setPosition(int position){
       this.position=position;
   }
   public void setDeviceUID(String deviceUID){
       this.deviceUID=deviceUID;
   }
    public Device getDevice(){
        return device;
    }
    public int getPosition(){
        return position;
    }
    public String getDeviceUID(){
        return deviceUID;
    }
}
