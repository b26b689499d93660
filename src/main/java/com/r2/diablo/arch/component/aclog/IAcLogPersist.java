package com.r2.diablo.arch.component.aclog;

import java.util.Collection;
import java.util.Map;

/**
 * Persistent store of log lines (by time and priority) until they are uploaded.
 */
public interface IAcLogPersist {
    void add(long time, int priority, String log);

    void add(long time, int priority, Collection<String> logs);

    boolean initDbSuccess();

    /** Lines older than time with the given priority, by row id. */
    Map<Integer, String> fetch(long time, int priority);

    Map<Integer, String> fetch(long time, int priority, int limit);

    int getCount();

    byte[] encrypt(byte[] data);

    byte[] decrypt(byte[] data);

    /** Drops the oldest lines beyond size; returns how many were dropped. */
    int limitSize(int size);

    int remove(long time);

    int remove(Collection<Integer> ids);

    void close();
}
