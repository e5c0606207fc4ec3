/*
 * Two account kinds, each with a short name and an ID string, plus lookups from either string back
 * to its constant.
 */
package com.obbetia.core;

public enum AccountType {
    MAIN("tv", "com.obbetia.smarthome"),
    ORVIBO("orb","com.orvibo");

    String mName;

    String mID;
    AccountType(String name, String ID) {
        this.mName = name;
        this.mID = ID;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mName;
    }

    public String getID() {
        return mID;
    }

    /**
     * Overloads rather than overrides equals, comparing only the short name: MAIN.equals("tv") is
     * true.
     */
    public boolean equals(String str) {
        return mName.equals(str);
    }

    /**
     * 根据账号类型名称来获得账号分类枚举值。
     * @param type 字符串类型。
     * @return AccountType枚举类型。
     */
    public static AccountType nameToAccountType(String type) {

        // Null or empty input yields null without scanning.
        if (type == null || type.equals("")) {
            return null;
        }

        AccountType[] types = AccountType.values();
        // Linear, case-sensitive scan over the constants; "orb" returns ORVIBO, "Orb" returns
        // null.
        for (AccountType accountType : types) {
            if (accountType.equals(type)) {
                return accountType;
            }
        }
        return null;
    }

    /**
     * 根据账号ID来获得账号分类枚举值。
     * @param id ID。
     * @return AccountType枚举类型。
     */
    public static AccountType idToAccountType(String id) {

        if (id == null || id.equals("")) {
            return null;
        }

        AccountType[] accountTypes = AccountType.values();
        for (AccountType type : accountTypes) {
            // Matches the second constructor value, e.g. "com.orvibo" gives ORVIBO.
            if (type.getID().equals(id)) {
                return type;
            }
        }
        return null;
    }
}
