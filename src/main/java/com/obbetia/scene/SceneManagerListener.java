package com.obbetia.scene;

import com.obbetia.core.SceneBase;

import java.util.List;

/**
 * New listener, must first call onSceneList(List<SceneBase>).
 */
public interface SceneManagerListener extends SceneListener {
    /**
     * List of scenes, no matter what type
     */
    void onSceneList(List<SceneBase> sceneBase);
}
