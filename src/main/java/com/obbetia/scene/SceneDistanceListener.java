package com.obbetia.scene;

import com.obbetia.core.SceneBase;

/**
 * Combines scene events with distance updates and adds a per-scene connect callback.
 */
public interface SceneDistanceListener extends SceneListener,
        DistanceListener {
    /**
     * This function is for knowing which scene cant access,
     * not same with on status change, not recommend use it.
     * Only use to show some interface (sush as show loading).
     * @param sceneBase
     * @param connect
     */
    void onConnectStatus(SceneBase sceneBase, boolean connect);
}
