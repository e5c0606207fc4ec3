/*
 * Changes a device's name, online flag and added flag, each returning a boolean.
 */
package com.obbetia.core;

public interface DeviceUpdator {
    public boolean updateName(String newName);

    public boolean updateOnline(boolean isOnline);

    public boolean updateIsAdd(boolean isAdd);

}
