/*
 * Distinct bits OR-combine: IS_BIND|IS_MINE is 3, IS_BIND|IS_SHARED is 5; PUBLIC sets none.
 */
package com.obbetia.core;

/**
 * APP权限类型。
 */
public class AuthFlag {
    public static final int PUBLIC = 0;
    /** 设备被绑定 */
    public static final int IS_BIND = 1;
    /** 设备是自己的 */
    public static final int IS_MINE = 1<<1;
    /** 设备是被分享的 */
    public static final int IS_SHARED = 1<<2;
}
