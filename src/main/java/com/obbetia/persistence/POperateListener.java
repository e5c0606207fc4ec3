package com.obbetia.persistence;

/**
 * When a data operation is done, this listener will receive the evnet.
 * not only respond the operate by the StorageInf itself,
 * but also from out of the StorageInf.
 * Tips: Call the onListChange function in the PersistenceListener.
 */
public interface POperateListener <T> {
    /**
     * Passing the StorageInf lets one listener tell apart events from several stores.
     */
    void onOperateResult(StorageInf<T> storageInf, POperateType type, T data, boolean result);
}
