package com.r2.diablo.arch.component.aclog;

/**
 * Adds common fields to every log item: the keys it appends and each key's current value.
 */
public interface IAcLogAppender {
    String[] appenderKeySets();

    String getAppenderValue(String key);
}
