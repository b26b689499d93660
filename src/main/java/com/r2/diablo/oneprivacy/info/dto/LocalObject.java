package com.r2.diablo.oneprivacy.info.dto;

/**
 * A stored wrapper around a value that cannot be stored as it is.
 */
public interface LocalObject<V> {
    V getValue();

    void setValue(V value);
}
