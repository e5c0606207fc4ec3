/*
 * Groups several linkage scenes under one linkage scene. size, isEmpty, add and remove all forward
 * to the held list, and getLinkageList returns that same list, so callers share and can change it
 * directly.
 */
package com.obbetia.scene;

import java.util.ArrayList;
import java.util.List;

public class SceneLinkageCombine extends SceneLinkage {
    // Must not contain another SceneLinkageCombine.
    List<SceneLinkage> mLinkageList;

    /**
     * Ensure not to add combine item into
     * @return
     */
    public List<SceneLinkage> getLinkageList() {
        return mLinkageList;
    }

    public int size() {
        return mLinkageList.size();
    }

    public boolean isEmpty() {
        return mLinkageList.isEmpty();
    }

    public boolean add(SceneLinkage sceneLinkage) {
        return mLinkageList.add(sceneLinkage);
    }

    public boolean remove(Object o) {
        return mLinkageList.remove(o);
    }

    public SceneLinkageCombine(String ID, String name,
                               String description, List<SceneLinkage> linkageList) {
        super(ID, name, description);
        // The caller's list is kept as is, so changes made through it afterwards show up here; a
        // null list makes every forwarding method throw a NullPointerException.
        mLinkageList = linkageList;
    }

    public SceneLinkageCombine(String ID, String name, String description) {
        super(ID, name, description);
        // Starts with an empty list of initial capacity 3; it still grows past three items.
        mLinkageList = new ArrayList<>(3);
    }

}
