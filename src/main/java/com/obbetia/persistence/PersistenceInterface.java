package com.obbetia.persistence;

import java.util.List;

/**
 * delete accepts any Object, so implementations must match it against the stored T items
 * themselves.
 */
public interface PersistenceInterface <T> {
    // Operate the data.
    boolean delete(Object obj);
    boolean deleteAll();

    // Get a copy list of all the Objects.
    List<T> getDatas();
}
