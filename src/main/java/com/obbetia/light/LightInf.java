package com.obbetia.light;

import com.obbetia.core.ListenerManagerInf;

/**
 * Light output. Registered LightListener instances receive readiness and failure events.
 */
public interface LightInf extends ListenerManagerInf<LightListener>{

    /**
     * @return 返回Light个数
     */
    int getLightCount();

    /**
     * @return 机器是否就绪
     */
    boolean isReady();

    /**
     * 发送灯光数据
     * @param rgb 灯光数据
     * @return true成功，false失败
     */
    boolean sendLight(TimeRGBW rgb);
}
