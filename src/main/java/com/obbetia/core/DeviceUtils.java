/*
 * Groups device constants in nested holders: add-introduction type codes, protocol bit flags,
 * broadcast action strings and an enum of operations. The protocol flags are combined with bitwise
 * OR and tested with a mask in DeviceBuilderBase.build().
 */
package com.obbetia.core;

public class DeviceUtils {
    public static class INTRODUCE_ADD_TYPE {
        public static final int INTRODUCE_EASYLINK = 0x01;
        public static final int INTRODUCE_SMARTCONFIG = 0x02;
    }

    /**
     * Each flag is a separate bit, so one value can carry several protocols. NONE is 0 and carries
     * no bit.
     */
    public static class PROTOCOL_TYPE {
        public static final int PROTOCOL_TYPE_NONE = 0x00;
        public static final int PROTOCOL_TYPE_TCP = 0x01;
        public static final int PROTOCOL_TYPE_UDP = 0x02;
        public static final int PROTOCOL_TYPE_MQTT = 0x04;
        /**
         * 0x01 | 0x04 = 0x05, which passes the MQTT mask test in DeviceBuilderBase.build().
         */
        public static final int PROTOCOL_TYPE_TCP_MQTT = PROTOCOL_TYPE_TCP | PROTOCOL_TYPE_MQTT;
        public static final int PROTOCOL_TYPE_ALLJOYN = 0x08;
    }


    /**
     * Every action string shares the com.obbetia.smartsdk.broadcast prefix, followed by a
     * lowercase event name.
     */
    public static class SMART_BROADCAST {
        /**
         * 附近设备列表变化
         */
        public static final String SMART_BROADCAST_DISCOVERED_DEVICELIST = "com.obbetia.smartsdk.broadcast.discovered_devicelist";
        /**
         * 用户设备列表变化
         */
        public static final String SMART_BROADCAST_DEVICELIST_CHANGED = "com.obbetia.smartsdk.broadcast.devicelist_changed";
        /**
         * 移动网络和wifi联网状态
         */
        public static final String SMART_BROADCAST_CONNECTED_STATUS = "com.obbetia.smartsdk.broadcast.connected_status";
        /**
         * 配置状态
         */
        public static final String SMART_BROADCAST_CONFIGURE_STATUS = "com.obbetia.smartsdk.broadcast.configure_status";

        /**
         * 设备名字变化
         */
        public static final String SMART_BROADCAST_DEVICENAME_CHANGED = "com.obbetia.smartsdk.broadcast.devicename_changed";


        public static final String SMART_BROADCAST_TRANSMIT_RECEIVE_DATA = "com.obbetia.smartsdk.broadcast.transmit_receive_data";
    }

    /**
     * Constants are grouped by feature: switch, mode, wind speed, sweep, temperature and light
     * control.
     */
    public enum OPERATION {
        OPERATION_SWITCH_OPEN,
        OPERATION_SWITCH_CLOSE,

        OPERATION_MODE_AUTO,
        OPERATION_MODE_COLD,
        OPERATION_MODE_DEHUM,
        OPERATION_MODE_WIND,
        OPERATION_MODE_HEAT,

        OPERATION_WINDSPEED_AUTO,
        OPERATION_WINDSPEED_ONE,
        OPERATION_WINDSPEED_TWO,
        OPERATION_WINDSPEED_THREE,
        OPERATION_WINDSPEED_FOUR,
        OPERATION_WINDSPEED_FIVE,
        OPERATION_WINDSPEED_NOLIMIT,

        OPERATION_WINDSWEEP_UPDOWN,
        OPERATION_WINDSWEEP_LEFTRIGHT,

        /**
         * Sixteen constants are declared before this block, so each TEMPERATION_n has ordinal()
         * equal to n, from 16 through 31.
         */
        OPERATION_TEMPERATION_16,
        OPERATION_TEMPERATION_17,
        OPERATION_TEMPERATION_18,
        OPERATION_TEMPERATION_19,
        OPERATION_TEMPERATION_20,
        OPERATION_TEMPERATION_21,
        OPERATION_TEMPERATION_22,
        OPERATION_TEMPERATION_23,
        OPERATION_TEMPERATION_24,
        OPERATION_TEMPERATION_25,
        OPERATION_TEMPERATION_26,
        OPERATION_TEMPERATION_27,
        OPERATION_TEMPERATION_28,
        OPERATION_TEMPERATION_29,
        OPERATION_TEMPERATION_30,
        OPERATION_TEMPERATION_31,

        OPERATION_LIGHT_CONTROL_CONTROL,
    }

    public static void main(String[] args) {
    }


}
