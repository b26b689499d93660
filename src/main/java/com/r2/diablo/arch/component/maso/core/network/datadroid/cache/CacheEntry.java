package com.r2.diablo.arch.component.maso.core.network.datadroid.cache;

/**
 * One cached API answer: its key, the JSON value, where it was found (0 memory, 1 disk) and when
 * it expires (seconds since the epoch).
 */
public class CacheEntry {
    public String key;
    public String value;
    public int type;
    public long expireTime;

    public CacheEntry() {
    }

    public CacheEntry(String key, String value, long expireTime, int type) {
        this.key = key;
        this.value = value;
        this.expireTime = expireTime;
        this.type = type;
    }
}
