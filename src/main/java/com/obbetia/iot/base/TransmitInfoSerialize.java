/*
 * Converts TransmitInfoInf objects to and from JSON with one lazily created, shared Gson instance.
 * Both directions catch Gson exceptions and return null. Reading always builds a TransmitInfoSky,
 * whatever implementation was serialized.
 */
package com.obbetia.iot.base;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obbetia.core.TransmitInfoInf;
import com.obbetia.core.TransmitInfoSky;

public class TransmitInfoSerialize {

    static Gson mGson;

    private static void init() {
        try {
            mGson = new GsonBuilder().create();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String serialize(TransmitInfoInf info) {
        if (info == null) {
            return null;
        }
        if (mGson == null) {
            init();
        }
        String msg = null;
        try {
            msg = mGson.toJson(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    public static TransmitInfoInf unserialize(String msg) {
        // Only space characters are stripped, so a string of spaces counts as empty, but one
        // containing tabs or newlines still reaches Gson.
        if (msg == null || msg.replaceAll(" ", "").equals("")) {
            return null;
        }
        if (mGson == null) {
            init();
        }
        TransmitInfoInf info = null;
        try {
            info = mGson.fromJson(msg, TransmitInfoSky.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }


    public static void main(String[] args) {

    }
}
