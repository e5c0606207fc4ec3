/*
 * Attributes of a protocol record, each with a description, a numeric id and a length in bytes.
 * NAME's length of 0 marks it as variable length.
 */
package com.obbetia.core;

public enum SKY_PROT_ATTR {
    LEN("长度",0xFF,2),
    STOP("终止", 0x00, 1),
    MAC("MAC", 0x01, 6),
    TYPE("类型", 0x02, 2),
    MODEL("型号", 0x03, 2),
    PROTOCOL("协议",0x04,1),
    NAME("名称", 0x05, 0), //变长
    FIRST("首次",0x06,1),
    BRAND("品牌",0x07,2),
    FIRM_VER("固件版本",0x08,2),
    WAN("广域网", 0x09, 1),
    BIND("绑定",0x0A,1),
    TCP("TCP可用",0x0B,1),
    PROT_VER("协议版本",0x0C,2);




    private int id;

    private int len;

    public int getId() {
        return id;
    }

    /**
     * Returns the Chinese description passed to the constructor, not the constant's name().
     */
    public String getName() {
        return name;
    }

    private String name;
    SKY_PROT_ATTR(String desc, int id, int len) {
        this.name = desc;
        this.id = id;
        this.len = len;
    }
    public int getLen() {
        return len;
    }


    /**
     * Scans in declaration order and returns null for an id with no constant, such as 0x0D.
     */
    public static SKY_PROT_ATTR fromID(int id) {
        for (SKY_PROT_ATTR i: SKY_PROT_ATTR.values()) {
            if (i.id == id) {
                return i;
            }
        }

        return null;
    }

}
