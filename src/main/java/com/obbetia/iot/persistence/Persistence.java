/*
 * Combines up to two device stores, one Local and one Online, behind a single StorageInf that is
 * created lazily as a singleton. The constructor loads each store class by name if it exists,
 * takes the result of its getInstance(Context) and attaches MyListener to it. Writes go to the
 * online store when there is one, reads come from the local store when there is one, and
 * MyListener copies every online list into the local store so the two agree. Listeners of this
 * class get list changes and online operation results re-sent with this object as the source.
 */
package com.obbetia.iot.persistence;

import android.content.Context;

import com.obbetia.core.DeviceInf;
import com.obbetia.iot.base.ListenerManagerBase;
import com.obbetia.persistence.POperateType;
import com.obbetia.persistence.PersistenceListener;
import com.obbetia.persistence.PersistenceMode;
import com.obbetia.persistence.StorageInf;
import com.obbetia.utils.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Persistence extends ListenerManagerBase<PersistenceListener<DeviceInf>> implements StorageInf<DeviceInf> {
    private BasePersistance<DeviceInf> mOnline;
    private BasePersistance<DeviceInf> mlocal;
    private MyListener myListenser = new MyListener();
    private boolean callbackFlag = true;
    private Context mContext;


    private Persistence(Context context) {
        mContext = context;
        String[] classNames = {"com.obbetia.iot.persistence.db.DeviceDBDao", "com.obbetia.iot.persistence.online.PersistenceOnline"};

        // Each backend is optional; load whichever implementations are present in the build
        for (String className : classNames) {
            Class<?> backendClass;
            try {
                backendClass = Class.forName(className);
                Logger.i("persistence" + backendClass.getSimpleName() + " complie include");
            } catch (ClassNotFoundException e) {
                Logger.i("persistence" + className + " not complie include");
                continue;
            }

            BasePersistance<DeviceInf> persistance;
            try {
                Method method = backendClass.getMethod("getInstance", Context.class);
                persistance = (BasePersistance<DeviceInf>) method.invoke(null, mContext);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("persistence" + backendClass.getSimpleName() + " getInstance fail:" + e.getMessage());
                continue;
            }

            // The store's own mode picks its slot; a store of any other mode still gets MyListener
            // but is never read or written here, and a later store of the same mode replaces an
            // earlier one.
            if (persistance.getMode() == PersistenceMode.Online) {
                mOnline = persistance;
                Logger.i("mOnline init");
            } else if (persistance.getMode() == PersistenceMode.Local) {
                mlocal = persistance;
                Logger.i("mlocal init");
            }
            // In BasePersistance, adding a listener runs readList, so each store starts loading as
            // soon as it is attached.
            persistance.addListener(myListenser);

            Logger.i("persistence" + backendClass.getSimpleName() + " init OK");
        }

    }

    public void refreshList() {
        if (mOnline != null) {
            // Re-reads only the online store, and the local one follows through MyListener; with
            // no online store this does nothing.
            mOnline.readList();
        }
    }


    private class MyListener implements PersistenceListener<DeviceInf> {

        @Override
        public void onListChange(StorageInf<DeviceInf> persistance, List<DeviceInf> list) {
            Logger.i("Persistence onListChange " + persistance.getClass().getSimpleName() + " " + persistance.getMode());
            // Sync the local store with the online list
            if (persistance.getMode() == PersistenceMode.Online && mlocal != null) {
                // Only when a local store was loaded. Local entries missing from the online list
                // are deleted, then every online entry is added or updated, so local mirrors
                // online. Each local change re-enters this listener in Local mode.
                List<DeviceInf> staleList = new ArrayList<DeviceInf>(mlocal.getDatas());
                // removeAll matches by equals, the same test the store's indexOf uses, so a local
                // entry equal to an online one is kept and updated rather than deleted.
                staleList.removeAll(list);
                for (DeviceInf deviceInf : staleList) {
                    mlocal.delete(deviceInf);
                }
                for (DeviceInf deviceInf : list) {
                    mlocal.addOrUpdateData(deviceInf);
                }
            }
            // The first list from any store always passes, and then callbackFlag stays false;
            // after that, local lists pass only when there is no online store. With both stores
            // loaded and the flag cleared, the local lists produced by the mirroring above are
            // held back, and only the online list is sent.
            if (callbackFlag || mOnline == null || persistance.getMode() == PersistenceMode.Online) {
                callbackFlag = false;
                for (PersistenceListener<DeviceInf> listener : mListeners) {
                    // Listeners get the store's own list, which may differ from what getDatas
                    // returns.
                    listener.onListChange(sInstance, list);
                }
            }

        }

        @Override
        public void onOperateResult(StorageInf<DeviceInf> persistance, POperateType type, DeviceInf deviceInf, boolean flag) {
            Logger.i("Persistence onOperateResult " + persistance.getClass().getSimpleName() + " " + type + " " + flag);
            // Only online results are forwarded; local results are dropped, even when there is no
            // online store.
            if (persistance.getMode() == PersistenceMode.Online) {
                for (PersistenceListener<DeviceInf> listener : mListeners) {
                    listener.onOperateResult(sInstance, type, deviceInf, flag);
                }
            } else if (persistance.getMode() == PersistenceMode.Local) {
            }

        }
    }

    private static Persistence sInstance;

    public static Persistence getInstance(Context context) {
        // Created on the first call; later calls ignore their context.
        if (sInstance == null) {
            sInstance = new Persistence(context);
        }
        return sInstance;
    }

    @Override
    protected void onSyncStatus(PersistenceListener<DeviceInf> listener) {
        // Sends the current list from getDatas, which is null when no store was loaded.
        listener.onListChange(Persistence.this, getDatas());
    }


    @Override
    public boolean addOrUpdateData(DeviceInf deviceInf) {
        boolean ret = false;
        if (mOnline != null) {
            ret = mOnline.addOrUpdateData(deviceInf);
        } else if (mlocal != null) {
            ret = mlocal.addOrUpdateData(deviceInf);
        }
        return ret;
    }

    @Override
    public PersistenceMode getMode() {
        return PersistenceMode.MIX;
    }

    @Override
    public boolean deleteAll() {
        boolean ret = false;
        if (mOnline != null) {
            ret = mOnline.deleteAll();
        } else if (mlocal != null) {
            ret = mlocal.deleteAll();
        }
        return ret;
    }

    @Override
    public boolean delete(Object object) {
        boolean ret = false;
        if (mOnline != null) {
            ret = mOnline.delete(object);
        } else if (mlocal != null) {
            ret = mlocal.delete(object);
        }
        return ret;
    }

    @Override
    public List<DeviceInf> getDatas() {
        // Reads prefer the local store while writes prefer the online one, so they match only
        // after the online change has been mirrored back through MyListener.
        if (mlocal != null) {
            return mlocal.getDatas();
        } else {
            if (mOnline != null) {
                return mOnline.getDatas();
            }
        }
        return null;
    }
}
