package com.obbetia.scene;

import com.obbetia.core.SceneBase;

/**
 * Three callbacks: content changes, operation results for user feedback, and additions or
 * removals. The addOrRemove flag of onNewScene distinguishes an addition from a removal.
 */
public interface SceneListener {

    /**
     * When a scene changed, The UI layer need to know, then reaction some happen,
     * such as update the UI interface.
     * If you want get the scenes, you need call the getScenes() func in the SceneManagerInterface.
     */
    void onSceneChange(SceneBase sceneBase);

    /**
     * When user operate the scene,Run some result need to show to the user.
     * Maybe this information is differential operate by UI.
     * Like some need show 'Succeed',some need show 'Failed',
     * than show not on ui interface(scene icon),have some animation,show a toast.
     * @param operateSuccess
     */
    void onSceneOperate(SceneBase sceneBase, boolean operateSuccess);

    // Add or remove.
    void onNewScene(SceneBase sceneBase, boolean addOrRemove);

}
