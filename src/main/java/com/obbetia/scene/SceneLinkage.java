/*
 * A scene of linkage type that also carries an on/off flag. The flag lives only in this object,
 * starts false, and is read and written through the SceneLinkageInf methods; toString appends it
 * to the base scene text.
 */
package com.obbetia.scene;

import com.obbetia.core.SceneBase;
import com.obbetia.core.SceneType;

public class SceneLinkage extends SceneBase implements SceneLinkageInf {
    private boolean mEnable = false;

    public SceneLinkage(String ID, String name, String description) {
        super(ID, name, description, SceneType.Linkage);
    }

    @Override
    public boolean isEnable() {
        return mEnable;
    }

    @Override
    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    @Override
    public String toString() {
        return "SceneLinkage{ " + super.toString() + " mEnable=" + mEnable + '}';
    }
}
