/*
 * Keeps a list of items for a store and tells listeners when it changes; subclasses fill the list
 * in readList and do the storage work in the onAdd, onUpdate, onDelete and onClear hooks. When
 * mIsDirect is true, each write changes mOutList itself, then onChange stamps mUpdateTime and
 * sends every listener the whole list, followed by the operation result. When mIsDirect is false,
 * only the hook runs and nothing is sent. Readers get a read-only view of the same list.
 */
package com.obbetia.iot.persistence;

import com.obbetia.core.DeviceInf;
import com.obbetia.core.ListenerManagerInf;
import com.obbetia.persistence.POperateType;
import com.obbetia.persistence.PersistenceListener;
import com.obbetia.persistence.PersistenceMode;
import com.obbetia.persistence.StorageInf;
import com.obbetia.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public abstract class BasePersistance<T> implements StorageInf<T>, ListenerManagerInf<PersistenceListener<T>> {

    protected PersistenceMode mMode;
    /**
     * Owned here; callers see it only through mUmodifyList, a view that follows every change but
     * rejects writes.
     */
    protected List<T> mOutList = new ArrayList<>();
    private List<T> mUmodifyList = Collections.unmodifiableList(mOutList);
    protected boolean mIsDirect = true;
    /**
     * Stays 0 until the first onChange, so a listener added before any change is not sent an empty
     * list.
     */
    private long mUpdateTime = 0;

    protected HashSet<PersistenceListener<T>> mListeners = new HashSet<>();

    public PersistenceMode getMode() {
        return mMode;
    }

    @Override
    public boolean addOrUpdateData(T t) {
        boolean ret = true;

        // Matching is by equals, so an object that is equal but different counts as an update of
        // the listed one.
        int index = indexOf(t);
        T listed = null;
        if (index >= 0) {
            listed = mOutList.get(index);
        }
        if (listed != null) {
            // If the very same instance is already listed, it goes to onUpdateDown and the method
            // returns at once, with no list change and no notice.
            if (listed == t) {
                return onUpdateDown(t);
            } else {
                if (mIsDirect) {
                    // Replacing removes the old element and appends the new one, so an updated
                    // item moves to the end of the list.
                    mOutList.remove(index);
                    mOutList.add(t);
                }
                onUpdate(t);
            }
        } else {
            if (mIsDirect) {
                mOutList.add(t);
            }
            onAdd(t);
        }

        if (mIsDirect) {
            onChange();

            for (PersistenceListener<T> listener : mListeners) {
                listener.onOperateResult(this, POperateType.AddUpdate, t, ret);
            }
        }
        return ret;
    }


    @Override
    public boolean addListener(PersistenceListener<T> listener) {
        Logger.i(getClass().getSimpleName() + " addListener");
        // Every newly added listener triggers a fresh readList through init, not just the first;
        // adding a listener twice returns false and does nothing.
        boolean ret = mListeners.add(listener);
        if (ret) {
            init();
            onListener(listener);
        }
        return ret;
    }

    protected void onListener(PersistenceListener<T> listener) {
        if (mUpdateTime != 0) {
            listener.onListChange(this, getDatas());
        }
    }


    protected void init() {
        readList();
    }

    @Override
    public boolean removeListener(PersistenceListener<T> listener) {
        Logger.i(getClass().getSimpleName() + " removeListener");
        boolean ret = mListeners.remove(listener);
        if(ret) {
            // release runs only when the last listener leaves.
            if(mListeners.size() <= 0) {
                release();
            }
        }
        return ret;
    }

    protected void release() {}

    protected abstract void readList();

    protected long getUpdateTime() {
        return mUpdateTime;
    }

    protected void updateTime() {
        mUpdateTime = System.currentTimeMillis();
    }

    protected void onAdd(T t) {
    }

    protected void onClear() {
    }

    protected void onUpdate(T t) {
    }

    protected void onDelete(Object t) {
    }

    protected void onChange() {
        Logger.i(getClass().getSimpleName() + " onChange mListeners.size()" + mListeners.size());
        updateTime();
        for (PersistenceListener<T> listener : mListeners) {
            listener.onListChange(BasePersistance.this, getDatas());
        }
    }

    protected boolean onUpdateDown(T t) {
        return true;
    }

    @Override
    public boolean deleteAll() {
        if (mIsDirect) {
            mOutList.clear();
        }
        onClear();
        if (mIsDirect) {
            onChange();
            for (PersistenceListener<T> listener : mListeners) {
                listener.onOperateResult(this, POperateType.DeleteAll, null, true);
            }
        }


        return true;
    }

    public int indexOf(Object object) {
        T t;
        int ret = 0;
        int index = 0;
        // Linear search that calls each element's equals with the argument; returns the position
        // of the first match, or -1.
        for (Iterator localIterator = mOutList.iterator(); localIterator.hasNext(); ) {
            t = (T) localIterator.next();
            if (t.equals(object)) {
                ret = index;
                return ret;
            }
            index++;
        }
        ret = -1;

        return ret;
    }

    public T isExsit(Object object) {
        T t;
        for (Iterator iterator = mOutList.iterator(); iterator.hasNext(); ) {
            t = (T) iterator.next();
            if (t.equals(object)) return t;
        }

        return null;
    }

    @Override
    public boolean delete(Object object) {
        boolean ret;
        int index = indexOf(object);
        // A missing item is only logged and returns false, with no hook call and no notice.
        if(index != -1) {
            if (mIsDirect) {

                mOutList.remove(index);

            }
            onDelete(object);
            if (mIsDirect) {

                onChange();

                for (PersistenceListener<T> listener : mListeners) {
                    listener.onOperateResult(this, POperateType.Delete, (T) (DeviceInf) object, true);
                }

            }
            ret = true;
        }else {
            Logger.e(getClass().getSimpleName() + " delete not in list " + mOutList.size());
            ret = false;
        }

        return ret;
    }

    @Override
    public List<T> getDatas() {
        return mUmodifyList;
    }

}
