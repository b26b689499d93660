/*
 * Plain mutable holder of an enabled flag, a timestamp and a count, passed to the screen-state
 * setters.
 */
package com.renlaro.sdk;

public class FrameInfo {
    public boolean enabled;
    public long timestamp;
    public int count;

    public FrameInfo(boolean enabled, long timestamp, int count) {
        this.enabled = enabled;
        this.timestamp = timestamp;
        this.count = count;
    }
}
