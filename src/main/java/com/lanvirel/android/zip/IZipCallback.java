/*
 * Callback for a zip job: start, percent progress, and final success.
 */
package com.lanvirel.android.zip;

public interface IZipCallback {
    void onStart();

    void onProgress(int percentDone);

    void onFinish(boolean success);
}
