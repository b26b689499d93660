/*
 * Thin facade in which every method forwards to the TrackManager singleton; call init before
 * start.
 */
package com.r2.diablo.sdk.tracker;

import android.app.Application;
import android.content.Context;

/**
 * Entry of the automatic tracker: hands events, settings and the reporter to {@link TrackManager}.
 */
public final class EventDispatcher {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void init(Context context, TrackerConfig config) {
        // The cast requires getApplicationContext to return an Application; any other context
        // throws ClassCastException.
        TrackManager.getInstance().init((Application) context.getApplicationContext(), config);
    }

    public void setReporter(TrackReporter reporter) {
        TrackManager.getInstance().setReporter(reporter);
    }

    public void start() {
        // Tracking starts only here, after init and setReporter.
        TrackManager.getInstance().startTracking();
    }

    public void dispatch(EventFactory event) {
        TrackManager.getInstance().dispatchEvent(event);
    }
}
