/*
 * A lazily created, process-wide singleton, built through the holder class, that passes events and
 * setup calls to one agent. Only the first init call takes effect, so the configuration cannot be
 * changed later. Events are dispatched even if init never ran.
 */
package com.r2.diablo.sdk.tracker;

import android.app.Application;

import androidx.annotation.UiThread;

public class TrackManager {
    private boolean initialized = false;
    private final TrackAgent agent = new TrackAgent();
    /**
     * Starts as the agent itself, so every dispatched event goes through TrackAgent.onChange.
     */
    private TrackObserver observer = agent;

    @UiThread
    public void init(Application app, TrackConfig configure) {
        if (!initialized) {
            agent.init(app, configure);
            initialized = true;
        }
    }

    @UiThread
    public final void dispatchEvent(TrackEvent trackEvent) {
        if (observer != null) {
            observer.onChange(trackEvent);
        }
    }

    private TrackManager() {
    }

    public static TrackManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        private static final TrackManager INSTANCE = new TrackManager();
    }

    public void setReporter(TrackReporter reporter) {
        agent.setReporter(reporter);
    }

    public void startTracking() {
        agent.startTrack();
    }
}
