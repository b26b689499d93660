/*
 * Contract for a source that hands out objects of one type through acquire.
 */
package com.gallafen.gcmall.imsdk.common.pool;

public interface ObjectPool<T> {
    T acquire();
}
