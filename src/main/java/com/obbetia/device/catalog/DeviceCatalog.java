/*
 * Answers catalog questions from the asset file all_device.json, which Gson parses once into
 * DeviceInfo entries on the first call that needs it. The list of types is cached after the first
 * request. Names are recomputed on each call by scanning every entry.
 */
package com.obbetia.device.catalog;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obbetia.core.TARGET_TYPE;
import com.obbetia.device.DeviceCatalogInf;
import com.obbetia.utils.Logger;
import com.obbetia.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DeviceCatalog implements DeviceCatalogInf {
    private List<DeviceInfo> listDeviceInfo;
    private ArrayList<String> listType;
    private static DeviceCatalog sInstance;
    /**
     * Set before loading, so a failed parse is not attempted again and listDeviceInfo stays null
     * for the life of the singleton.
     */
    private boolean isInit = false;
    private Context mContext;

    private DeviceCatalog(Context context) {
        mContext = context;
    }


    public static DeviceCatalog getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceCatalog(context);
        }
        return sInstance;
    }

    private void initListDeviceInfo() {
        try {
            Gson gson = new Gson();
            InputStream is = mContext.getAssets().open("all_device.json");
            String content = Utils.inputStream2String(is).trim();
            Logger.i("content:" + content);
            // The TypeToken supplies the generic List<DeviceInfo> type, which Gson cannot get from
            // a class literal.
            listDeviceInfo = gson.fromJson(content, new TypeToken<List<DeviceInfo>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<String> getAllDeviceType() {
        if (listType != null) {
            // Returns the cached list itself, so a caller that changes it also changes what later
            // callers see; after a failed load this stays an empty list.
            return listType;
        }

        listType = new ArrayList<>();
        if (!isInit) {
            isInit = true;
            initListDeviceInfo();
        }
        if (listDeviceInfo == null) {
            return listType;
        } else {
            // Adds one entry per DeviceInfo in file order, so a type that appears twice in the
            // file also appears twice here.
            for (DeviceInfo deviceInfo : listDeviceInfo) {
                listType.add(deviceInfo.getDeviceType());
            }
            return listType;
        }
    }

    @Override
    public List<String> getAllDeviceNameWithType(String type) {
        List<String> listName = new ArrayList<>();
        if (!isInit) {
            isInit = true;
            initListDeviceInfo();
        }
        if (listDeviceInfo != null) {
            for (DeviceInfo deviceInfo : listDeviceInfo) {
                // Every entry with a matching type contributes its names. For example, two entries
                // both typed "A" with names [x] and [y] give [x, y]. A null type matches nothing.
                if (deviceInfo.getDeviceType().equals(type)) {
                    for (DeviceName devicename : deviceInfo.getDeviceNames()) {
                        listName.add(devicename.getName());
                    }
                }
            }
        }
        return listName;
    }

    @Override
    public int addDeviceIntroduce(String type, String name) {
        // Returns 1 only when the type equals the HEALTH type's name and the name is XIAOMING.
        // Every other pair gives 2; for example, the HEALTH type with any other name gives 2.
        int nextStep = 2;
        if (type != null && type.equals(TARGET_TYPE.HEALTH.getName()) && name.equals("XIAOMING")) {
            nextStep = 1;
        }
        return nextStep;
    }


}
