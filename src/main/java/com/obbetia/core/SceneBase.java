/*
 * Holds a scene's ID, name, description and type. The setters are protected and return this so
 * they chain. Two scenes are equal when their IDs match, and hashCode follows the ID.
 */
package com.obbetia.core;

public class SceneBase {
    private SceneType mSceneType;    //情景的类型
    private String mID;              //情景的唯一ID 可为数字或名称
    private String mName;            //prase名称
    private String mDescription;       //prase描述

    public SceneBase(String ID, String name, String description, SceneType sceneType) {
        mID = ID;
        mName = name;
        mDescription = description;
        mSceneType = sceneType;
    }

    protected SceneBase setSceneType(SceneType type) {
        mSceneType = type;
        return this;
    }

    public SceneType getSceneType() {
        return mSceneType;
    }

    public String getID() {
        return mID;
    }

    protected SceneBase setID(String mID) {
        this.mID = mID;
        return this;
    }

    public String getName() {
        return mName;
    }

    protected SceneBase setName(String mName) {
        this.mName = mName;
        return this;
    }

    public String getDescription() {
        return mDescription;
    }

    protected SceneBase setDescription(String mDescription) {
        this.mDescription = mDescription;
        return this;
    }

    @Override
    public String toString() {
        // Object.toString() calls the overridden hashCode, so the hex after @ comes from the ID's
        // hash.
        return super.toString() + " type:" + mSceneType + "  id:" + mID + " name:" + mName + " description:" + mDescription;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SceneBase) {
            SceneBase p = (SceneBase) o;
            // A different ID falls through to identity. A null or non-SceneBase argument fails
            // instanceof and goes straight there.
            if (p.getID().equals(mID)) {
                return true;
            }
        }

        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Follows equals: by ID, or by instance when there is no ID.
        return mID == null ? super.hashCode() : mID.hashCode();
    }
}
