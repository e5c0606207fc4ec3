/*
 * Lists known device targets, each with a display name and a short id, and maps between them.
 * fromID and the ID2 helpers look up by id, while fromName matches either form of name through the
 * String overload of equals. Every lookup scans values() in declaration order and returns the
 * first match, which matters because some ids repeat.
 */
package com.obbetia.core;

import com.obbetia.utils.Logger;

public enum TARGET_NAME {
    HEALTH_BELTER("倍泰健康",(short) 0x0101),

    AIR_CONDITIONER_OBBETIA("创维空调", (short) 0x0201),
    AIR_PURIFIER_OBBETIA("创维空气净化器", (short) 0x0301),
    /**
     * Has the same id and display name as AIR_CONDITIONER_OBBETIA, so the id and name lookups
     * return the earlier constant.
     */
    AIRCONDITIONER_OBBETIA("创维空调", (short) 0x0201),
    /**
     * Duplicates AIR_PURIFIER_OBBETIA: same id 0x0301 and same display name, and both derive
     * "airpurifierobbetia". The id and name lookups therefore return the earlier constant.
     */
    AIRPURIFIER_OBBETIA("创维空气净化器", (short) 0x0301),
    CAMERA_ZHIMEIDA("智美达摄像头", (short) 0x0401),
    LIGHT_OBBETIA("创维智能灯", (short) 0x0501),

    LIGHT_XIAOMING("小明智能灯", (short) 0X0502),
    GATEWAY_ORVIBO("欧瑞博设备", (short) 0x0801),
    SWEEPER_JSW("极思维扫地机", (short) 0x0701),
    WATER_PURIFIER_OBBETIA("创维净水器", (short) 0x0D01),
    WASHING_MACHINE_OBBETIA("创维洗衣机", (short) 0x1101),
    REFRIGERATOR_OBBETIA("创维冰箱", (short) 0x1201),


    DISTANCE_DETECTOR_OBBETIA("距离传感器", (short) 0x4001),
    VIDEO_DOOR_BELL_OBBETIA("创维可视门铃",(short) 0x1301),
    VIDEO_DOOR_BELL_QIWO("奇沃可视门铃", (short) 0x1302),

    CAMERA_OBBETIA("创维摄像头",(short)0x0402),
    CAMERA_QIWO("奇沃摄像头",(short)0x0403)
    ;

    private String mDisplayName;
    public short getId() {
        return mID;
    }

    private short mID;


    /**
     * The constant name lowercased with underscores removed, e.g. LIGHT_OBBETIA gives
     * "lightobbetia".
     */
    private String mName = this.name().toLowerCase().replaceAll("_", "");

    TARGET_NAME(String displayName,short id) {
        mDisplayName = displayName;
        mID = id;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getName() {
        return mName;
    }


    public static TARGET_NAME fromID(short id) {
        for (TARGET_NAME i : TARGET_NAME.values()) {
            if (i.mID == id) {
                return i;
            }
        }

        return null;
    }

    public static String ID2DisplayName(short id) {
        String strName = "未知设备";

        TARGET_NAME target_name = fromID(id);
        if (target_name != null) {
            strName = target_name.mDisplayName;
        }

        return strName;
    }

    public static String ID2Name(short id) {
        // An unknown id gives "unknown" and logs an error. For example, 0x0601 matches no
        // constant, while 0x0501 gives "lightobbetia".
        String strName = "unknown";

        TARGET_NAME target_name = fromID(id);
        if (target_name != null) {
            strName = target_name.mName;
        } else {
            Logger.e("TARGET_NAME undefine id:" + id);
        }

        return strName;
    }



    public static TARGET_NAME fromName(String name) {
        for (TARGET_NAME i : TARGET_NAME.values()) {
            // name is a String, so this call binds to the equals(String) overload. A null name
            // matches nothing, and the method returns null.
            if (i.equals(name)) {
                return i;
            }
        }


        return null;
    }


    /**
     * This overloads Object.equals rather than overriding it. It matches the derived name ignoring
     * case and underscores (e.g. "Light_Obbetia"), or the display name ignoring case.
     */
    public boolean equals(String name) {
        if (name == null) {
            return false;
        }

        // Underscores are stripped from the argument only for the derived-name test. The
        // display-name test uses the argument unchanged.
        if (mName.equalsIgnoreCase(name.replaceAll("_", ""))
                || mDisplayName.equalsIgnoreCase(name)) {
            return true;

        }

        return false;
    }
}
