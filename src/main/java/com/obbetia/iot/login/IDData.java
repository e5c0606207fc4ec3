/*
 * Holds three integer settings and a client ID that Gson reads from the JSON keys busy_time,
 * free_time, expire_second and client_id; there are no setters, so only the getters expose them.
 */
package com.obbetia.iot.login;

import com.google.gson.annotations.SerializedName;

public class IDData {

    @SerializedName("busy_time")
    private int mInactiveInterval;//非活跃状态心跳 间隔
    @SerializedName("free_time")
    private int mActiveInterval;//活跃状态心跳 间隔
    @SerializedName("expire_second")
    private int mExpireSecond;//过期时间 秒
    @SerializedName("client_id")
    private String mClientID;

    public int getInactiveInterval() {
        return mInactiveInterval;
    }

    public int getActiveInterval() {
        return mActiveInterval;
    }

    public int getExpireSecond() {
        return mExpireSecond;
    }

    public String getClientID() {
        return mClientID;
    }
}
