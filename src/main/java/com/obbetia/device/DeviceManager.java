/*
 * Acts as the single entry point for the app's home-device list. Reads, additions and deletions go
 * to the Persistence store, catalog questions go to DeviceCatalog, and changes flow back to every
 * registered DeviceManagerListener. The constructor wires up three channels: store callbacks for
 * list changes and operation results, UpdatorManager name-change callbacks, and a
 * DeviceListProvider through which UpdatorManager reads and refreshes the list. Callers get a
 * boolean from add and delete, while listeners learn about changes only through these callbacks.
 */
package com.obbetia.device;

import android.content.Context;

import com.obbetia.core.DeviceBuilder;
import com.obbetia.core.DeviceInf;
import com.obbetia.device.catalog.DeviceCatalog;
import com.obbetia.iot.persistence.Persistence;
import com.obbetia.iot.updator.DeviceListProvider;
import com.obbetia.iot.updator.NameChangeListener;
import com.obbetia.iot.updator.UpdatorManager;
import com.obbetia.persistence.POperateType;
import com.obbetia.persistence.PersistenceListener;
import com.obbetia.persistence.StorageInf;
import com.obbetia.utils.Logger;

import java.util.HashSet;
import java.util.List;

/**
 * 管理设备相关操作，包含增加、删除、获取家庭设备
 *
 */
public class DeviceManager implements DeviceManagerInterface {
    /**
     * Created lazily by getInstance; the Context given on the first call is kept, and Contexts
     * passed on later calls are ignored.
     */
    private static DeviceManager instance;
    /**
     * A set, so registering the same listener twice keeps one entry, and that listener is notified
     * once per event.
     */
    private HashSet<DeviceManagerListener> listeners = new HashSet<>();
    private DeviceCatalogInf mDeviceCatalog;
    /**
     * Relays store events to all current listeners. onOperateResult passes on only the operation
     * type and the success flag, dropping the store and the affected device.
     */
    private PersistenceListener<DeviceInf> mPersistenceListener = new PersistenceListener<DeviceInf>() {


        @Override
        public void onListChange(StorageInf<DeviceInf> persistance, List<DeviceInf> list) {
            Logger.i("DeviceManager onListChange");
            for (DeviceManagerListener listener : listeners) {
                listener.deviceListChanged(list);
            }
        }

        @Override
        public void onOperateResult(StorageInf<DeviceInf> persistance, POperateType type, DeviceInf obj, boolean isOK) {
            Logger.i("DeviceManager onListChange");
            for (DeviceManagerListener listener : listeners) {
                listener.onOperateResult(type, isOK);
            }
        }
    };

    /**
     * Handed to UpdatorManager so that it can read the current list and ask for a refresh through
     * this manager.
     */
    private DeviceListProvider mDeviceListProvider = new DeviceListProvider() {
        @Override
        public List<DeviceInf> getDeviceList() {
            return DeviceManager.this.getDeviceList();
        }

        @Override
        public void refreshDeviceList() {
            refreshList();
        }
    };
    Context context;
    private Persistence mPersistence;

    /**
     * Registration with the store and UpdatorManager happens once, here. A listener added later
     * still receives every event raised after the singleton was built.
     */
    private DeviceManager(Context context) {
        this.context = context;
        mPersistence = Persistence.getInstance(context);
        mPersistence.addListener(mPersistenceListener);
        mDeviceCatalog = DeviceCatalog.getInstance(context);
        UpdatorManager.addNameChangeListener(new NameChangeListener() {
            @Override
            public void onNameChange(DeviceInf device) {
                for (DeviceManagerListener listener : listeners) {
                    listener.deviceNameChanged(device);
                }
            }
        });
        UpdatorManager.setDeviceListProvider(mDeviceListProvider);
    }

    public static DeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceManager(context);
        }
        return instance;
    }


    /**
     * 添加监听事件，返回的设备数据
     *
     * @param listener
     * @return 之前是否添加过该listener
     */
    @Override
    public boolean addListener(DeviceManagerListener listener) {
        // HashSet.add returns false for a listener that is already present, so only a first
        // registration gets the initial push. A null listener is accepted by the set but is
        // skipped for the callback.
        boolean ret = listeners.add(listener);
        if (ret) {
            if (listener != null) {
                // An empty store sends nothing here, so a new listener sees its first list only
                // once data exists and the store reports a change.
                if (mPersistence.getDatas().size() > 0) {
                    listener.deviceListChanged(mPersistence.getDatas());
                }
            }
        }
        return ret;
    }

    /**
     * 删除listener
     *
     * @param listener
     * @return 是否删除成功，有可能之前并没有添加成功
     */
    @Override
    public boolean removeListener(DeviceManagerListener listener) {
        return listeners.remove(listener);
    }

    /**
     * 获取设备类型总类，@TARGET_TYPE 的getName函数的返回，
     * 如果有未定义的该函数需要自定义增加
     *
     * @return
     */
    @Override
    public List<String> getAllDeviceType() {
        return mDeviceCatalog.getAllDeviceType();
    }

    /**
     * 根据该设备类型的设备名称
     *
     * @param type TARGET_TYPE的getName函数返回参数
     */
    @Override
    public List<String> getAllDeviceNameWithType(String type) {
        return mDeviceCatalog.getAllDeviceNameWithType(type);
    }

    /**
     * 点击设备添加前需要的介绍内容，根据这些信息添加相关设备
     *
     * @param type
     * @param name
     * @return
     */
    @Override
    public int addDeviceIntroduce(String type, String name) {
        return mDeviceCatalog.addDeviceIntroduce(type, name);
    }

    @Override
    public List<DeviceInf> getDeviceList() {
        // Returns the list the store holds; no copy is made at this point.
        return mPersistence.getDatas();
    }

    /**
     * Builds a DeviceInf from the four fields and hands it to the store's add-or-update call; the
     * boolean returned is the store's result.
     */
    public boolean addDevice(String deviceUID, String type, String name, String model) {
        DeviceInf device = DeviceBuilder.newBuilder()
                .uid(deviceUID)
                .type(type)
                .name(name)
                .model(model)
                .build();
        return mPersistence.addOrUpdateData(device);
    }


    /**
     * 查询后添加设备
     *
     * @param device
     * @return
     */
    @Override
    public boolean addDevice(DeviceInf device) {
        return mPersistence.addOrUpdateData(device);
    }

    /**
     * 查询后删除设备
     *
     * @param device
     * @return
     */
    @Override
    public boolean deleteDevice(DeviceInf device) {
        Logger.i("device manager deleteDevice");
        return mPersistence.delete(device);
    }

    @Override
    public void refreshList() {
        // This call returns nothing, so listeners learn of any list change only through
        // onListChange.
        mPersistence.refreshList();
    }


}
