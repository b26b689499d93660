package com.r2.diablo.arch.component.aclog;

/**
 * In-memory buffer of log items, flushed to the persist store.
 */
public interface IAcLogCache {
    void addCache(AcLogItemBase item);

    void flush();
}
