package com.obbetia.scene;

import com.obbetia.core.ListenerManagerInf;
import com.obbetia.core.SceneBase;

import java.util.ArrayList;

/**
 * It is just provided for view-layer to obtain scene and setting property.
 */
public interface SceneInf extends ListenerManagerInf<SceneListener> {
    // Not need provide add or delete function,
    // provide by the ScenePersistence function.
    /**
     * Get scene device list.
     */
    ArrayList<SceneBase> getScenes();
    // Attention, Use List<> in android should need a thread,
    // If not you will get the DeadObjectException problem.
    // Just save a mDevSnaps in main thread(runOnUIThread)
    boolean enableScenes(SceneBase sceneBase, boolean enable);
    /**
     * Returns a boolean, whereas toggleScenes in SceneManagerInterface returns nothing. Callers of
     * this interface can check the result directly.
     */
    boolean toggleScenes(SceneBase sceneBase);
}
