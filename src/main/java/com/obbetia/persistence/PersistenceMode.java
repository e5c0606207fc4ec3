package com.obbetia.persistence;

/**
 * Store data mode
 * Local: Only store local.
 * Online: Only store Online.
 * MIX Mode: Store Local and Online all. control by local.
 */
public enum PersistenceMode {
    /**
     * Returned by StorageInf.getMode so callers know where data is kept.
     */
    Local, Online, MIX
}
