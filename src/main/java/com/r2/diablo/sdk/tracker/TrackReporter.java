/*
 * TrackAgent passes every event here once a reporter is set.
 */
package com.r2.diablo.sdk.tracker;

public interface TrackReporter {
    void reportTrackEvent(TrackEvent trackEvent);
}
