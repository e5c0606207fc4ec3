package com.obbetia.light;

/**
 * Keys for the two tuning parameters of the light output.
 */
public enum LightParam {
    // 强度值
    FACTOR,
    // 差值
    BIAS,
}
