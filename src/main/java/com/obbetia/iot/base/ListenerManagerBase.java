package com.obbetia.iot.base;

import com.obbetia.core.ListenerManagerInf;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Registry of listeners. The set may be walked from any thread while listeners come and go.
 */
public abstract class ListenerManagerBase<T> implements ListenerManagerInf<T> {
    protected Set<T> mListeners = new CopyOnWriteArraySet<T>();

    /**
     * A newly added listener first makes onListened run when it is the only one, then gets the
     * current status through onSyncStatus.
     */
    @Override
    public boolean addListener(T listener) {
        boolean ret = mListeners.add(listener);
        if (ret) {
            if (mListeners.size() == 1) {
                onListened();
            }
            onSyncStatus(listener);
        }
        return ret;
    }

    @Override
    public boolean removeListener(T listener) {
        return mListeners.remove(listener);
    }

    /** Called when the first listener comes. */
    protected boolean onListened() {
        return true;
    }

    /** Hands the current status to a new listener. */
    protected void onSyncStatus(T listener) {
    }
}
