/*
 * Single-method callback through which a caller is handed a SmartApiInterface instance.
 */
package com.obbetia.api;

public interface APICallback {
    void onAPIGet(SmartApiInterface api);
}
