/*
 * Each static factory calls the matching TrackEvent builder and copies the event it builds into an
 * EventFactory via of. A null from the builder stays null. The fromFragment flag is not set by any
 * factory; callers set it afterwards.
 */
package com.r2.diablo.sdk.tracker;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * The tracker's events as the listeners build them: each factory takes the matching
 * {@link TrackEvent} builder and keeps its action, type, name, duration and item.
 */
public class EventFactory extends TrackEvent {

    /**
     * Defaults to false and changes only through setFromFragment.
     */
    private boolean fromFragment;

    protected EventFactory(String action, String eventType, String name) {
        super(action, eventType, name);
    }

    /**
     * Copies action, eventType, name, duration and track item into a new EventFactory; returns
     * null for a null event.
     */
    private static EventFactory of(TrackEvent event) {
        if (event == null) {
            return null;
        }
        EventFactory result = new EventFactory(event.action, event.eventType, event.name);
        result.setDuration(event.getDuration());
        result.setTrackItem(event.getTrackItem());
        return result;
    }

    public static EventFactory activityEnter(Activity activity) {
        return of(showPage(activity));
    }

    public static EventFactory activityExit(Activity activity, long duration) {
        return of(exitPage(activity, duration));
    }

    public static EventFactory fragmentEnter(Fragment fragment) {
        return of(showFragmentPage(fragment));
    }

    /**
     * Builds the same event as fragmentEnter.
     */
    public static EventFactory createShowEvent(Fragment fragment) {
        return of(showFragmentPage(fragment));
    }

    public static EventFactory fragmentHidden(Fragment fragment, long duration) {
        return of(hidePage(fragment, duration));
    }

    /**
     * Builds the same event as fragmentHidden.
     */
    public static EventFactory createHideEvent(Fragment fragment, long duration) {
        return of(hidePage(fragment, duration));
    }

    /**
     * Removal uses exitTrack, not hidePage, so it is reported as leaving the page rather than
     * hiding it.
     */
    public static EventFactory fragmentRemoved(Fragment fragment, long duration) {
        return of(exitTrack(fragment, duration));
    }

    /** The item was visible for {@code duration} ms and is now gone. */
    public static EventFactory createVisibleEvent(CommitResult item, long duration) {
        // For example, an item that was visible for 1500 ms gives a hide event with duration 1500.
        return of(hideItem(item, duration));
    }

    public static EventFactory createFragmentEvent(CommitResult item, String hostName, Fragment fragment) {
        // The item is shown inside the fragment, under hostName.
        return of(showItem(item, hostName, fragment));
    }

    public CommitResult getCommitResult() {
        TrackItem item = getTrackItem();
        // Null when no item is set or when the item is a plain TrackItem.
        return item instanceof CommitResult ? (CommitResult) item : null;
    }

    public boolean isFromFragment() {
        return fromFragment;
    }

    public EventFactory setFromFragment(boolean fromFragment) {
        this.fromFragment = fromFragment;
        // Returns this, so the flag can be set in the same expression that builds the event.
        return this;
    }
}
