/*
 * Command codes 0xa0 to 0xa9; getID returns each as an int, which is compared against a header's
 * cmd byte masked with 0xff.
 */
package com.obbetia.iot.data;

public enum CmdType {
    ONLINE_TEST(0xa0),
    DEV_CONTORL(0xa1),
    DEV_STATUS_QUERY(0xa2),
    DEV_STATUS_RES(0xa3),
    INTER2WIFI(0xa4),
    WIFI2INTER(0xa5),
    DEV_BREAKDOWN(0xa6),
    WIFI_STATUS_QUERY(0xa7),
    WIFI_STATUS_RESPOND(0xa8),
    DEV_BREAKDOWN_RES(0xa9),
    ;

    int mID;

    CmdType(int id){
        mID = id;
    }

    public int getID(){
        return mID;
    }
}
