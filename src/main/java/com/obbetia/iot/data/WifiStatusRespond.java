/*
 * Sub-command codes 1 to 6, matched against the first payload byte after a WIFI_STATUS_RESPOND
 * header.
 */
package com.obbetia.iot.data;

public enum  WifiStatusRespond {
    BASIC_INFO(1),
    UPDATE_STATUS(2),
    WIFI_SSID(3),
    NAME(4),
    WIFI_RESET(5),
    UPDATE_NAME(6),
    ;
    int mID;
    WifiStatusRespond(int id){
        mID = id;
    }
    public int getID(){
        return mID;
    }
}
