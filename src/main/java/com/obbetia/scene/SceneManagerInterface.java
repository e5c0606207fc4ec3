package com.obbetia.scene;

import com.obbetia.core.ListenerManagerInf;
import com.obbetia.core.SceneBase;

import java.util.ArrayList;

/**
 * It is just provided for view-layer to obtain scene and setting property.
 */
public interface SceneManagerInterface extends ListenerManagerInf<SceneManagerListener> {
    ArrayList<SceneBase> getScenes();
    /**
     * Unlike SceneInf, enable and toggle here return nothing, so callers get no direct result.
     */
    void enableScenes(SceneBase sceneBase, boolean enable);
    void toggleScenes(SceneBase sceneBase);
}
