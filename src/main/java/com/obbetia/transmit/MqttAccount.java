/*
 * Holds an MQTT user name and password, which Gson serializes under the short keys "un" and "pw".
 */
package com.obbetia.transmit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MqttAccount{


    @Expose
    @SerializedName("un")
    String mUserName;
    @Expose
    @SerializedName("pw")
    String mPassword;

    public MqttAccount(String userName, String password) {
        mUserName = userName;
        mPassword = password;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getPassword() {
        return mPassword;
    }

    @Override
    public String toString() {
        return "MqttAccount{" +
                "mUserName='" + mUserName + '\'' +
                ", mPassword='" + (mPassword == null ? null : mPassword.length()) + '\'' +
                '}';
    }
}
