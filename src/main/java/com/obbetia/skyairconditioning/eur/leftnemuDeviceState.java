package com.obbetia.skyairconditioning.eur;

import android.view.View;

/**
 * Nothing here limits the state values. Their meaning is shared between caller and implementation.
 */
public interface leftnemuDeviceState {
    /**
     * 设置左边栏设备的状态显示
     * @param view 左边栏中设备对应的视图
     * @param state 设备状态
     */
    public abstract void setState(View view, int state);
}
