/*
 * On/off flag contract, implemented here by SceneLinkage.
 */
package com.obbetia.scene;

public interface SceneLinkageInf {
    boolean isEnable();
    void setEnable(boolean enable);
}
