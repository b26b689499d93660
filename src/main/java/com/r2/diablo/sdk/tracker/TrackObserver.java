/*
 * Receives each dispatched TrackEvent; TrackAgent implements it to process events.
 */
package com.r2.diablo.sdk.tracker;

public interface TrackObserver {
    void onChange(TrackEvent trackEvent);
}
