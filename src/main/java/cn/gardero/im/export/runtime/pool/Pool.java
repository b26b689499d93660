package cn.gardero.im.export.runtime.pool;

/**
 * Lends out objects: acquire takes one, release hands it back and says whether it was kept.
 */
public interface Pool<T> {
    T acquire();

    boolean release(T obj);
}
