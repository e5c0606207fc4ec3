/*
 * Callbacks reporting a failed light connection or a ready one.
 */
package com.obbetia.light;

public interface LightListener {

    /**
     * 灯光连接失败
     */
    void onFail(String why);

    /**
     * 灯光连接准备就绪
     */
    void onLightReady();
}
