package com.r2.diablo.arch.component.diablolog;

/**
 * In-memory buffer of tech log items, flushed to the persist store.
 */
public interface IDiabloLogCache {
    void addCache(DiabloLogItemBase item);

    void flush();
}
