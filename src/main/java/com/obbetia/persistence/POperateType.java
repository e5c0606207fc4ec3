package com.obbetia.persistence;

/**
 * AddUpdate type will add the data if not exist or update.
 */
public enum  POperateType {
    /**
     * AddUpdate lets one event cover both cases, matching addOrUpdateData in StorageInf.
     */
    Add,Delete,DeleteAll,Update,AddUpdate
}
