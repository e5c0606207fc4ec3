/*
 * Groups string keys into nested holder classes. Each group has a preferences file name (FilePath)
 * plus the keys stored in it, or a set of broadcast action names. MyApplication opens the
 * MoreFunction file and reads three of its keys at startup. It also sends Action_ServiceConnected
 * once the device service binds. PermissionUtils holds one mutable static list that every caller
 * shares.
 */
package com.obbetia.util;

import java.util.ArrayList;
import java.util.List;

public class Constant {

    /**
     * A stored key/value pair: the key maps to the value "skip".
     */
    public static class GuidePage_Info {
        public static final String FilePath = "guidePage";
        public static final String key = "guidePage_skip";
        public static final String value = "skip";
    }

    public static class Weather_Info {
        public static final String FilePath = "weather";
        public static final String key_Weather = "weather";
        public static final String key_Temperature = "temperature";
    }

    public static class TimeKeys {
        public static final String FilePath = "Timeing";
        public static final String OpenTime = "OpenTime";
        public static final String CloseTime = "CloseTime";
        public static final String Times = "Times";
    }

    /**
     * 选择设备
     */
    public static class SelectDevice {
        public static final String FilePath = "SelectDevice";
        public static final String DeviceUID = "DeviceUID";
    }

    /**
     * 更多功能
     */
    public static class MoreFunction {
        /**
         * MyApplication.onCreate passes this name to MySharedPreferences before reading the
         * boolean flags below.
         */
        public static final String FilePath = "MoreFunction";

        /**
         * At startup Shake is read with default false, ElectricalHeat with default true and
         * SmartSleep with default false.
         */
        public static final String Shake = "shake";
        public static final String ElectricalHeat = "electrical_heat";
        public static final String Light = "light";
        public static final String CtoF = "CelsiustoFahrenheit";
        public static final String NightMode = "night_mode";
        public static final String SmartSleep = "smart_sleep";
        public static final int SmartSleepGrp = -1;
    }

    //广播类型
    public static class AC_BROADCAST {
        //服务连接成功的广播
        public static final String Action_ServiceConnected = "AC_BROADCAST_SERVICE_CONNECTED";
        //更新TitleView布局的广播
        public static final String Action_UpdateTitle = "AC_BROADCAST_UPDATETITLE";
        /**
         * Like its neighbours, this is only an action string. Senders and receivers must use the
         * same constant for the intent to match.
         */
        public static final String Action_UpdateView = "AC_BROADCAST_UPDATEVIEW";
        //固件升级广播
        public static final String Action_firmwareUpdate = "AC_BROADCAST_FirmwareUPDATE";
        //软件升级广播
        public static final String Action_softwareUpdate = "AC_BROADCAST_SoftwareUPDATE";
        //接收天气数据广播
        public static final String Action_Weather = "AC_BROADCAST_WEATHER";
    }

    /**
     * 权限Perission
     */
    public static class PermissionUtils {
        //权限列表
        public static List<String> permissions = new ArrayList<String>();
    }

}
