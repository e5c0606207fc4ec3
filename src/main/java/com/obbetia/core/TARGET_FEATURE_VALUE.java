/*
 * Holds value enums per feature. Switch lists OFF before ON.
 */
package com.obbetia.core;

public class TARGET_FEATURE_VALUE {
    public enum Switch{
        OFF,
        ON
    }
}
