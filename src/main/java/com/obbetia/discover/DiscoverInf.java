/*
 * Discovery source contract: trigger a search, register listeners for found devices.
 */
package com.obbetia.discover;

public interface DiscoverInf{
    void discoverRequire();
    void addListener(DiscoverListener listener);
    void removeListener(DiscoverListener listener);
}
