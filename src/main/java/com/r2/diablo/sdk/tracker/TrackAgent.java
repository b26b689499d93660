/*
 * Receives each dispatched event, passes it to the reporter if one is set, then forwards it to a
 * single external observer. Call init before startTrack: without an application, startTrack
 * registers nothing.
 */
package com.r2.diablo.sdk.tracker;

import android.app.Application;

import com.r2.diablo.sdk.tracker.listener.ActivityTracker;

public class TrackAgent implements TrackObserver {
    private Application mApplication;
    private TrackConfig mConfigure;
    private TrackObserver mOutTrackObserver;
    private TrackReporter mReporter;

    TrackAgent() {
    }

    private void calculateTrackData(TrackEvent event) {

    }

    private void onTrackEvent(TrackEvent event) {
        if (mReporter != null) {
            mReporter.reportTrackEvent(event);
        }
    }

    public void init(Application app, TrackConfig configure) {
        mApplication = app;
        mConfigure = configure;
    }

    @Override
    public void onChange(TrackEvent event) {
        calculateTrackData(event);
        onTrackEvent(event);
        if (mOutTrackObserver != null) {
            mOutTrackObserver.onChange(event);
        }
    }

    public void registerTrackObserver(TrackObserver i) {
        // Replaces any earlier observer, since only one is kept; passing null stops forwarding.
        mOutTrackObserver = i;
    }

    public void setReporter(TrackReporter reporter) {
        mReporter = reporter;
    }

    public void startTrack() {
        if (mApplication != null) {
            // A config that is not a TrackerConfig is replaced by a newly constructed
            // TrackerConfig, so settings held only in a plain TrackConfig never reach the activity
            // tracker.
            mApplication.registerActivityLifecycleCallbacks(new ActivityTracker(mConfigure instanceof TrackerConfig ? (TrackerConfig) mConfigure : new TrackerConfig()));
        }
    }


}
