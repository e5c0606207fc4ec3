package com.obbetia.core;

import com.obbetia.utils.Logger;

/**
 * Device types keyed by a short id: the high byte of the TARGET_NAME model ids of that type.
 */
public enum TARGET_TYPE {
    HEALTH((short) 0x01),
    AIR_CONDITIONER((short) 0x02),
    AIR_PURIFIER((short) 0x03),
    CAMERA((short) 0x04),
    LIGHT((short) 0x05),
    SWEEPER((short) 0x07),
    GATEWAY((short) 0x08),
    WATER_PURIFIER((short) 0x0D),
    WASHING_MACHINE((short) 0x11),
    REFRIGERATOR((short) 0x12),
    DOORBELL((short) 0x13),
    DISTANCE((short) 0x40);

    private short mID;

    /**
     * The constant name lowercased with underscores removed, e.g. AIR_CONDITIONER gives
     * "airconditioner".
     */
    private String mName = this.name().toLowerCase().replaceAll("_", "");

    TARGET_TYPE(short id) {
        mID = id;
    }

    public String getName() {
        return mName;
    }

    /**
     * Unknown ids log an error and return "unknown".
     */
    public static String ID2Name(short id) {
        for (TARGET_TYPE i : TARGET_TYPE.values()) {
            if (i.mID == id) {
                return i.mName;
            }
        }
        Logger.e("TARGET_TYPE undefine id:" + id);
        return "unknown";
    }
}
