/*
 * A scene of manual type that carries an integer number id. The id is set once in the constructor,
 * read through getNumberID, and appended to the base scene text by toString.
 */
package com.obbetia.scene;

import com.obbetia.core.SceneBase;
import com.obbetia.core.SceneType;

public class SceneManual extends SceneBase {
    /**
     * No setter exists, so the value is fixed after construction.
     */
    private int mNumberID;

    /**
     * Recommend, build a 10 bit hex-number for distinguish number.
     */
    public int getNumberID() {
        return mNumberID;
    }

    @Override
    public String toString() {
        return "SceneManual{ " + super.toString() + " mNumberID=" + mNumberID + '}';
    }

    public SceneManual(String ID, String name, String description, int numberID) {
        super(ID, name, description, SceneType.Manual);
        mNumberID = numberID;
    }
}
