/*
 * Loads a list of named settings from a JSON file once, when the singleton is built, and rewrites
 * the whole list after each change. If the file exists on external storage, it is read and
 * mirrored into the app's files directory. Otherwise the bundled asset is copied into the files
 * directory, read from there, and copied to a writable external path. Lookups scan the list by
 * name, and the list object itself is the lock for every access to it.
 */
package com.obbetia.iot.setup;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obbetia.utils.AndroidUtils;
import com.obbetia.utils.Logger;
import com.obbetia.utils.Utils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SetupManager implements SetupManagerInterface {
    /**
     * Created by the first getInstance call; later calls return it and ignore their context.
     */
    private static SetupManager sInstance;

    private List<ConfigItem> mConfigItems = new ArrayList<>();
    private Context mContext;
    private File mDataFile;
    /**
     * Null when no external copy exists or could be created, or after a parse failure; save then
     * skips it.
     */
    private File mExternalFile;

    public static final String FILENAME = "setup.json";

    private SetupManager(Context context) {
        mContext = context;
        loadConfig();
    }

    public static SetupManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SetupManager(context);
        }
        return sInstance;
    }

    private void loadConfig() {
        Logger.i("SetupManager loadConfig");
        mExternalFile = Utils.findFileOnExternalStorage(FILENAME, 4);
        boolean result = false;
        mDataFile = new File(mContext.getFilesDir() + "/" + FILENAME);
        File f = mExternalFile;
        // No external file: the asset copy in the files directory becomes the source, and result
        // records whether that copy succeeded.
        if (mExternalFile == null) {
            Logger.e("loadConfig can't find setup.json from external storage");
            // not on external storage, use asset file, and copy to external storage
            try {
                AndroidUtils.copyAssetFileToFiles(mContext, FILENAME);
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
                Logger.e("copyAssetFileToFiles fail: " + e.getMessage());
            }
            File path = AndroidUtils.findWritablePath();
            if (path != null) {
                try {
                    // Named inside the writable directory; it is filled from the files-directory
                    // copy only if the asset copy succeeded.
                    mExternalFile = new File(path.getCanonicalPath() + "/" + FILENAME);
                    mExternalFile.setExecutable(true);
                    mExternalFile.setReadable(true);
                    try {
                        Runtime.getRuntime().exec("chmod 777 " + mExternalFile.getPath());
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger.e(e.getMessage());
                    }
                    if (result) {
                        Utils.copyFile(mDataFile, mExternalFile);
                    }
                    Logger.i("loadConfig create new external file " + mExternalFile.getPath());
                } catch (IOException e) {
                    mExternalFile = null;
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                }
            }
            f = mDataFile;
        } else {
            // External file found: it is the source read below, and it overwrites the
            // files-directory copy so both hold the same content.
            result = true;
            try {
                mExternalFile.setExecutable(true);
                mExternalFile.setReadable(true);
                Runtime.getRuntime().exec("chmod 777 " + mExternalFile.getPath());
            } catch (IOException e) {
                e.printStackTrace();
                Logger.e(e.getMessage());
            }
            try {
                Utils.copyFile(mExternalFile, mDataFile);
            } catch (IOException e) {
                e.printStackTrace();
                Logger.e(e.getMessage());
            }
        }
        // This is false only when no external file exists and the asset copy failed. Both file
        // fields stay set, so the first set call writes files holding only the values set since.
        if (result == false) {
            return;
        }
        Gson gson = new Gson();
        try (FileReader reader = new FileReader(f)) {
            // Gson fills the fields of each item directly, so an entry may carry an int value, a
            // string value, both or neither.
            List<ConfigItem> items = gson.fromJson(reader, new TypeToken<List<ConfigItem>>() {
            }.getType());
            // The list is refilled in place rather than reassigned, since its identity is the
            // lock.
            synchronized (mConfigItems) {
                mConfigItems.clear();
                mConfigItems.addAll(items);
            }
            Logger.i("SetupManager loadConfig " + f.getPath() + " size: " + mConfigItems.size());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
            // An empty or unreadable file stays as it is: save() does not write the empty list over it.
            mDataFile = null;
            mExternalFile = null;
        }
    }

    /**
     * Linear search by exact name; returns the first match or null, logging when the name is null
     * or absent.
     */
    private ConfigItem getConfigItem(String name) {
        ConfigItem ret = null;
        if (name == null) {
            Logger.e("SetupManager getStrValue key == null");
            return ret;
        }
        synchronized (mConfigItems) {
            for (ConfigItem item : mConfigItems) {
                if (Utils.equals(item.getName(), name)) {
                    return item;
                }
            }
        }
        Logger.e("SetupManager getConfigItem not found " + name);
        return ret;
    }

    @Override
    public String getStrValue(String name) {
        ConfigItem item = getConfigItem(name);
        return item == null ? null : item.getStrValue();
    }

    @Override
    public Integer getIntValue(String name) {
        ConfigItem item = getConfigItem(name);
        return item == null ? null : item.getIntValue();
    }

    /**
     * Serializes the list under the lock, then writes the same JSON to whichever of the two files
     * is still set.
     */
    private void save() {

        if (mDataFile == null && mExternalFile == null) {
            Logger.e("SetupManager save mDataFile == null");
            return;
        }
        Gson gson = new Gson();
        String msg;
        synchronized (mConfigItems) {
            msg = gson.toJson(this.mConfigItems);
        }
        if (mDataFile != null)
            Utils.writeStringToFile(msg, mDataFile);
        if (mExternalFile != null)
            Utils.writeStringToFile(msg, mExternalFile);
    }

    /**
     * An unknown name adds a new item and always saves; a known name saves only when the value
     * changed, so repeating a value or passing null causes no write.
     */
    @Override
    public void setStrValue(String name, String value) {
        ConfigItem item = getConfigItem(name);
        if (item == null) {
            synchronized (mConfigItems) {
                mConfigItems.add(new ConfigItem(name, value));
            }
            save();
        } else {
            if (item.setStrValue(value))
                save();
        }
    }

    @Override
    public void setIntValue(String name, int value) {
        ConfigItem item = getConfigItem(name);
        if (item == null) {
            synchronized (mConfigItems) {
                mConfigItems.add(new ConfigItem(name, value));
            }
            save();
        } else {
            if (item.setIntValue(value))
                save();
        }
    }
}
