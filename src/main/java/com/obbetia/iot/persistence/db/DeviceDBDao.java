/*
 * Keeps the list of known devices in a local SQLite table and mirrors it in the in-memory
 * mOutList, which is guarded by locking on the helper. Construction loads every row into memory,
 * rebuilding the table if duplicate UIDs are found, and then subscribes to UpdatorManager so that
 * name, transmit-info and new-device events flow into updateDeviceName or updateDevice. Add,
 * update and delete change the in-memory list first and then write the matching row, keyed by the
 * _devUID column. The onAdd, onUpdate, onDelete and onClear hooks run those operations and report
 * each result to every registered PersistenceListener.
 */
package com.obbetia.iot.persistence.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obbetia.core.DeviceBuilder;
import com.obbetia.core.DeviceInf;
import com.obbetia.core.DeviceTransmit;
import com.obbetia.core.DeviceUpdator;
import com.obbetia.core.TransmitInfoInf;
import com.obbetia.iot.base.TransmitInfoSerialize;
import com.obbetia.iot.persistence.BasePersistance;
import com.obbetia.iot.updator.NameChangeListener;
import com.obbetia.iot.updator.NewDeviceListener;
import com.obbetia.iot.updator.TransmitInfoChangeListener;
import com.obbetia.iot.updator.UpdatorManager;
import com.obbetia.persistence.POperateType;
import com.obbetia.persistence.PersistenceListener;
import com.obbetia.persistence.PersistenceMode;
import com.obbetia.utils.Logger;
import com.obbetia.utils.Utils;

import java.util.ArrayList;

public class DeviceDBDao extends BasePersistance<DeviceInf> {

    /**
     * Opens the database and also serves as the lock object for every read or write of mOutList in
     * this class.
     */
    private DeviceDBHelper helper;

    private static DeviceDBDao instance = null;

    /**
     * Synchronized so that concurrent first calls create only one instance; the context passed on
     * any later call is not used.
     */
    public static synchronized DeviceDBDao getInstance(Context context) {
        if(instance == null) {
            instance = new DeviceDBDao(context);
        }
        return instance;
    }

    private DeviceDBDao(Context context) {
        mMode = PersistenceMode.Local;
        mIsDirect = false;
        helper = new DeviceDBHelper(context);

        // The list is loaded before the listeners below are registered, so the first callbacks can
        // already find stored devices.
        readList();

        UpdatorManager.addNameChangeListener(new NameChangeListener() {
            @Override
            public void onNameChange(DeviceInf deviceInf) {
                Logger.i("DeviceManager NameChangeListener");
                DeviceDBDao.this.updateDeviceName(deviceInf);
                // onChange runs whether or not updateDeviceName changed anything, for example when
                // the name was already equal.
                DeviceDBDao.this.onChange();
            }
        });

        UpdatorManager.addTransmitInfoChangeListener(new TransmitInfoChangeListener() {
            @Override
            public void onTransmitInfoChange(DeviceTransmit deviceInf) {
                Logger.i("DeviceManager onTransmitInfoChange");
                // The full updateDevice path writes only when the listed device's update reports a
                // change or its name differs.
                DeviceDBDao.this.updateDevice(deviceInf);
            }
        });

        UpdatorManager.addNewDeviceListener(new NewDeviceListener() {
            @Override
            public void onNewDevice(DeviceInf deviceInf) {
                // This goes through updateDevice, not addDevice, so a device whose UID and
                // identity are not already in the list yields false and nothing is stored.
                DeviceDBDao.this.updateDevice(deviceInf);
            }
        });
    }

    @Override
    protected void init() {

    }

    public static final String DEVICE_DB_DEVICE_UID = "_devUID";
    public static final String DEVICE_DB_DEVICE_TYPE = "_devType";
    public static final String DEVICE_DB_DEVICE_MODEL = "_devModel";
    public static final String DEVICE_DB_DEVICE_NAME = "_devName";
    public static final String DEVICE_DB_STATUS_ENABLE = "_statusEnable";
    public static final String DEVICE_DB_TRANSMIT_INFO = "_transmitInfo";
    public static final String DEVICE_DB_TABLE_DEVICE = "deviceList";

    /**
     * IF NOT EXISTS lets this statement run on every load and right after a DROP; _devUID has no
     * UNIQUE constraint, so one row per UID is kept by the code alone.
     */
    static final String TABLE_CREATE_DEVICE =
            "CREATE TABLE IF NOT EXISTS " + DEVICE_DB_TABLE_DEVICE + "(" +
                    "_devId " + "INTEGER primary key autoincrement, " +
                    DEVICE_DB_DEVICE_UID + " TEXT, " +
                    DEVICE_DB_DEVICE_TYPE + " TEXT, " +
                    DEVICE_DB_DEVICE_MODEL + " TEXT, " +
                    DEVICE_DB_DEVICE_NAME + " TEXT, " +
                    DEVICE_DB_STATUS_ENABLE + " INTEGER, " +
                    DEVICE_DB_TRANSMIT_INFO + " TEXT" +
                    ")";

    /**
     * Replaces any rows for the UID with one new row, returning true only when the insert yields a
     * row id above zero (SQLiteDatabase.insert returns -1 on failure).
     */
    private boolean insertToDevice(String uid, String type, String model, String name, int enable, TransmitInfoInf transmitData) {
        SQLiteDatabase db = null;
        String data = null;
        try {
            db = helper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
            return false;
        }

        try {
            // A serialization failure is only printed, leaving data null, so the row is stored
            // with a NULL transmit-info column.
            data = TransmitInfoSerialize.serialize(transmitData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.i("[DeviceDB] insertToDevice " + uid + " " + name + " " + data);

        ContentValues cv = new ContentValues();
        cv.put(DEVICE_DB_DEVICE_UID, uid);
        cv.put(DEVICE_DB_DEVICE_TYPE, type);
        cv.put(DEVICE_DB_DEVICE_MODEL, model);
        cv.put(DEVICE_DB_DEVICE_NAME, name);
        cv.put(DEVICE_DB_STATUS_ENABLE, enable);
        cv.put(DEVICE_DB_TRANSMIT_INFO, data);
        long resultId = -1;
        try {
            Cursor cur = db.query(DEVICE_DB_TABLE_DEVICE, new String[]{DEVICE_DB_DEVICE_UID}, DEVICE_DB_DEVICE_UID + "=?", new String[]{uid}, null, null, null);
            if (cur.getCount() > 0) {
                // Deletes every row with this UID, so after the insert exactly one row remains for
                // it.
                db.delete(DEVICE_DB_TABLE_DEVICE, DEVICE_DB_DEVICE_UID + "=? ", new String[]{uid});
            }
            cur.close();
            resultId = db.insert(DEVICE_DB_TABLE_DEVICE, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }
        return resultId > 0;
    }

    /**
     * Rejects null devices, null UIDs and any device already listed by equality or UID, returning
     * false without touching the database.
     */
    public boolean addDevice(DeviceInf device) {
        if (device == null || device.getDeviceUID() == null) {
            return false;
        }

        DeviceInf deviceInf = getContainDevice(device);
        if(deviceInf != null) {
            Logger.e("device already add, " + device.getDeviceName() + " " + device.getDeviceUID());
            return false;
        }

        synchronized (helper) {
            // Memory is updated and observers notified before the database write, so if
            // insertToDevice fails the device stays listed while the method returns false.
            mOutList.add(device);
        }
        onChange();

        TransmitInfoInf transmitInfoInf = null;
        // For a non-null object this is the same test as instanceof; devices that are not
        // DeviceTransmit store serialized null transmit info.
        if (DeviceTransmit.class.isAssignableFrom(device.getClass())) {
            DeviceTransmit deviceTransmit = (DeviceTransmit) device;
            transmitInfoInf = deviceTransmit.getTransmitData();
        }

        String deviceUID = device.getDeviceUID();
        String deviceType = device.getDeviceType();
        String deviceModel = device.getDeviceModel();
        String deviceName = device.getDeviceName();
        int statusEnable = device.isEnable() ? 1 : 0;
        return insertToDevice(deviceUID, deviceType,
                deviceModel, deviceName,
                statusEnable,
                transmitInfoInf);
    }

    /**
     * Loads every row into mOutList, keeping the first row seen for each UID; returns false if any
     * step throws, in which case onChange is skipped.
     */
    private boolean readDevieList() {
        Logger.i("readDevieList");

        try {
            SQLiteDatabase db = helper.getReadableDatabase();

            db.execSQL(TABLE_CREATE_DEVICE);

            String[] item = {
                    DEVICE_DB_DEVICE_UID,
                    DEVICE_DB_DEVICE_TYPE,
                    DEVICE_DB_DEVICE_MODEL,
                    DEVICE_DB_DEVICE_NAME,
                    DEVICE_DB_STATUS_ENABLE,
                    DEVICE_DB_TRANSMIT_INFO
            };
            // The column order in item fixes the cursor indexes 0 to 5 read below.
            Cursor cursor = db.query(DEVICE_DB_TABLE_DEVICE, item, null, null, null, null, null);

            DeviceInf device = null;
            boolean hasDup = false;
            while (cursor.moveToNext()) {
                String devUID = cursor.getString(0);
                String devType = cursor.getString(1);
                String devModel = cursor.getString(2);
                String devName = cursor.getString(3);
                int statusEnable = cursor.getInt(4);
                String transinfo = cursor.getString(5);

                Logger.i("[DeviceDB] getDeviceList " + devName + " " + devUID);
                Logger.i("[DeviceDB] transinfo " + transinfo);
                TransmitInfoInf info = null;
                try {
                    // An unreadable transmit-info string leaves info null; the device is still
                    // built and listed.
                    info = TransmitInfoSerialize.unserialize(transinfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                device = DeviceBuilder.newBuilder()
                        .uid(devUID)
                        .type(devType)
                        .name(devName)
                        .model(devModel)
                        .transmitInfo(info)
                        .enable(statusEnable != 0)
                        .build();
                // Example: two rows with UID "x" give one listed device from the first row; the
                // second is skipped and hasDup becomes true.
                DeviceInf deviceInf = getContainDevice(device);
                if(deviceInf != null) {
                    hasDup = true;
                    continue;
                }

                synchronized (helper) {
                    mOutList.add(device);
                }
            }

            // duplicate rows found: rebuild the table from the de-duplicated in-memory list
            if(hasDup) {
                Logger.e("readDevieList find dup device recreate !!!");
                db.execSQL("DROP TABLE " + DEVICE_DB_TABLE_DEVICE);
                db.execSQL(TABLE_CREATE_DEVICE);

                ArrayList<DeviceInf> list;
                synchronized (helper) {
                    // Copied under the lock so that the insert loop below runs without holding it.
                    list = new ArrayList<>(mOutList);
                }

                for(DeviceInf deviceInf : list) {
                    ContentValues cv = new ContentValues();
                    cv.put(DEVICE_DB_DEVICE_UID, deviceInf.getDeviceUID());
                    cv.put(DEVICE_DB_DEVICE_TYPE, deviceInf.getDeviceType());
                    cv.put(DEVICE_DB_DEVICE_MODEL, deviceInf.getDeviceModel());
                    cv.put(DEVICE_DB_DEVICE_NAME, deviceInf.getDeviceName());
                    cv.put(DEVICE_DB_STATUS_ENABLE, deviceInf.isEnable() ? 1 : 0);

                    TransmitInfoInf transmitInfoInf = null;
                    if (DeviceTransmit.class.isAssignableFrom(deviceInf.getClass())) {
                        DeviceTransmit deviceTransmit = (DeviceTransmit) deviceInf;
                        transmitInfoInf = deviceTransmit.getTransmitData();
                    }
                    // Unlike insertToDevice, a serialization exception here is not caught locally
                    // and reaches the outer catch, which returns false.
                    cv.put(DEVICE_DB_TRANSMIT_INFO, TransmitInfoSerialize.serialize(transmitInfoInf));
                    db.insert(DEVICE_DB_TABLE_DEVICE, null, cv);
                }
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Notifies observers only after a load that raised no exception.
        onChange();
        return true;
    }

    /**
     * Rewrites every column except the UID on rows matching uid; a UID with no row gives false,
     * and nothing is inserted.
     */
    private boolean updateDevice(String uid, String type, String model, String name, int enable, TransmitInfoInf transmitInfoInf) {
        SQLiteDatabase db;
        try {
            db = helper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        Logger.i("[DeviceDB] updateDevice " + uid + " " + name);
        ContentValues cv = new ContentValues();
        cv.put(DEVICE_DB_DEVICE_TYPE, type);
        cv.put(DEVICE_DB_DEVICE_MODEL, model);
        cv.put(DEVICE_DB_DEVICE_NAME, name);
        cv.put(DEVICE_DB_STATUS_ENABLE, enable);
        cv.put(DEVICE_DB_TRANSMIT_INFO, TransmitInfoSerialize.serialize(transmitInfoInf));
        int rowCount = db.update(DEVICE_DB_TABLE_DEVICE, cv, DEVICE_DB_DEVICE_UID + "=?", new String[]{uid});
        return rowCount > 0;
    }

    /**
     * Returns the stored instance rather than the argument, so callers that mutate the result
     * change the listed device; entries in the list need a non-null UID for the comparison.
     */
    private DeviceInf getContainDevice(DeviceInf device) {
        if (device != null) {
            synchronized (helper) {
                for(DeviceInf inf : mOutList) {
                    if(inf.equals(device) || inf.getDeviceUID().equals(device.getDeviceUID())) {
                        return inf;
                    }
                }
                return null;
            }
        }
        return null;
    }

    /**
     * A name change is applied in memory first, and the listed device must implement DeviceUpdator
     * for the cast. The database is written when the name changed or device.update(newDevice)
     * returns true.
     */
    public boolean updateDevice(DeviceInf newDevice) {
        DeviceInf device = getContainDevice(newDevice);
        if (device != null) {
            boolean renamed = false;
            // When the caller passes the listed instance itself there is nothing to copy, so
            // renaming is skipped.
            if(newDevice != device && !Utils.equals(device.getDeviceName(), newDevice.getDeviceName())) {
                DeviceUpdator deviceUpdator = (DeviceUpdator) device;
                deviceUpdator.updateName(newDevice.getDeviceName());
                onChange();
                renamed = true;
            }

            // update is evaluated first, so it always runs even when the name already changed;
            // swapping the operands would skip it after a rename.
            if (device.update(newDevice) || renamed) {
                TransmitInfoInf transmitInfoInf = null;
                if (DeviceTransmit.class.isAssignableFrom(device.getClass())) {
                    transmitInfoInf = ((DeviceTransmit)device).getTransmitData();
                }

                String deviceUID = device.getDeviceUID();
                String deviceType = device.getDeviceType();
                String deviceModel = device.getDeviceModel();
                String deviceName = device.getDeviceName();
                int statusEnable = device.isEnable() ? 1 : 0;
                return updateDevice(deviceUID, deviceType,
                        deviceModel, deviceName,
                        statusEnable,
                        transmitInfoInf);
            }
        }
        return false;
    }

    /**
     * Writes only the name column, and only when a listed device has a different name; the
     * in-memory rename happens before the database is opened, so a failed open leaves memory
     * renamed but the row unchanged.
     */
    public boolean updateDeviceName(DeviceInf deviceInf) {
        DeviceInf device = getContainDevice(deviceInf);
        if (device != null) {
            if (deviceInf != device && !Utils.equals(device.getDeviceName(), deviceInf.getDeviceName())) {
                DeviceUpdator deviceUpdator = (DeviceUpdator) device;
                deviceUpdator.updateName(deviceInf.getDeviceName());

                SQLiteDatabase db = null;
                try {
                    db = helper.getWritableDatabase();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                ContentValues cv = new ContentValues();
                Logger.i("[DeviceDB] updateDeviceName " + deviceInf.getDeviceName());
                cv.put(DEVICE_DB_DEVICE_NAME, deviceInf.getDeviceName());
                // The row is matched by the argument's UID and returns true when at least one row
                // was changed.
                int rowCount = db.update(DEVICE_DB_TABLE_DEVICE, cv, DEVICE_DB_DEVICE_UID + "=?", new String[]{deviceInf.getDeviceUID()});
                return rowCount > 0;
            }
        }
        return false;
    }

    /**
     * Removes the device from memory and notifies observers before deleting its row; the UID comes
     * from the listed device, and true means at least one row was deleted.
     */
    public boolean deleteDevice(DeviceInf deviceInf) {
        DeviceInf device = getContainDevice(deviceInf);
        if (device != null) {
            String uid = device.getDeviceUID();
            SQLiteDatabase db = null;
            Logger.i("[DeviceDB] deleteDevice " + uid + " " + deviceInf.getDeviceName());
            try {
                db = helper.getWritableDatabase();
                synchronized (helper) {
                    mOutList.remove(device);
                }
                onChange();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            int rowCount = db.delete(DEVICE_DB_TABLE_DEVICE, DEVICE_DB_DEVICE_UID + "=? ", new String[]{uid});
            return rowCount > 0;
        }
        return false;
    }

    @Override
    protected void readList() {
        // The boolean result is not used; a failed load leaves whatever rows were read before the
        // failure in the list.
        readDevieList();
    }

    @Override
    protected void onAdd(DeviceInf data) {
        // Listeners receive the same object that was passed in, along with whether the row was
        // written.
        boolean ret = addDevice(data);
        for(PersistenceListener<DeviceInf> listener : mListeners) {
            listener.onOperateResult(this, POperateType.Add, data, ret);
        }
    }

    @Override
    protected void onUpdate(DeviceInf data) {
        boolean ret = updateDevice(data);
        for(PersistenceListener<DeviceInf> listener : mListeners) {
            listener.onOperateResult(this, POperateType.Update, data, ret);
        }
    }

    @Override
    protected void onDelete(Object obj) {
        // A null obj throws NullPointerException here; an object that is not a DeviceInf is logged
        // and no listener is told.
        if(!DeviceInf.class.isAssignableFrom(obj.getClass())) {
            Logger.e("PersistenceOnline onDelete not support " + obj.getClass().getSimpleName());
            return;
        }
        DeviceInf data = (DeviceInf) obj;

        boolean ret = deleteDevice(data);
        for(PersistenceListener<DeviceInf> listener : mListeners) {
            listener.onOperateResult(this, POperateType.Delete, data, ret);
        }
    }

    /**
     * Empties both the table and the list; if the database cannot be opened the method returns
     * without notifying anyone.
     */
    @Override
    protected void onClear() {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Dropping and recreating the table also discards the autoincrement counter's table-level
        // state along with all rows.
        db.execSQL("DROP TABLE " + DEVICE_DB_TABLE_DEVICE);
        db.execSQL(TABLE_CREATE_DEVICE);
        synchronized (helper) {
            mOutList.clear();
        }
        for(PersistenceListener<DeviceInf> listener : mListeners) {
            // DeleteAll is reported with null data and a result of true, because reaching this
            // line means both the table and the list were cleared.
            listener.onOperateResult(this, POperateType.DeleteAll, null, true);
        }
        onChange();
    }
}
