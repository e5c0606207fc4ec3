package com.obbetia.core;

/**
 * Features a command can target; only power is defined.
 */
public enum TARGET_FEATURE {
//    switch 开/关
    POWER,
}
