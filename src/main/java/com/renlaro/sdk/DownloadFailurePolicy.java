package com.renlaro.sdk;

/**
 * Told when a runtime's game has exited (its native handle), so that what a failed download left
 * behind can be dealt with.
 */
public interface DownloadFailurePolicy {
    void onExit(long handle);
}
