package com.obbetia.persistence;

/**
 * Adds upsert and mode reporting on top of delete and list access.
 */
public interface StorageInf <T> extends PersistenceInterface<T> {

    // Add a data, or update it if it exists.
    boolean addOrUpdateData(T object);
    PersistenceMode getMode();
}
