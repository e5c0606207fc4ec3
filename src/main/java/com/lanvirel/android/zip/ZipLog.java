/*
 * Package-private logger for zip code, writing at error level while the static debug flag,
 * initially true, is set.
 */
package com.lanvirel.android.zip;

import android.util.Log;

final class ZipLog {
    private static final String TAG = "ZipLog";
    private static boolean DEBUG = true;

    static void config(boolean isDebug) {
        DEBUG = isDebug;
    }
    static void debug(String msg) {
        if (DEBUG) {
            Log.e(TAG, msg);
        }
    }
}
