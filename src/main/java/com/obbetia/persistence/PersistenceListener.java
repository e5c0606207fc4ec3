package com.obbetia.persistence;

import java.util.List;

/**
 * Implementers get both the per-operation results from POperateListener and the whole-list
 * changes.
 */
public interface PersistenceListener<T> extends POperateListener<T> {
    /**
     * When a data in list changed, It will be called.
     * If you want get the changed data, you need call the getDatas() func in the storageInf.
     * @param storageInf
     * @param datas
     */
    void onListChange(StorageInf<T> storageInf, List<T> datas);
}
