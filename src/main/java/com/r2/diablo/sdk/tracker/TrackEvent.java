/*
 * Builds tracking events for item and page show, click, hide and exit actions through static
 * factories, each returning a new TrackEvent whose action, eventType and name are fixed at
 * construction. Page factories mostly take the name from PageTrackUtils.getPageName; showPage uses
 * the activity's simple class name and exitTrack uses the item name. Page show factories first
 * copy any TrackSpmA value into the page's TrackItem under MANUAL_SPMA. Duration, the TrackItem
 * and the reported flag stay mutable through setters that return this, and every method first
 * defers to $surgeonFlag when InstrumentAPI.support accepts its key.
 */
package com.r2.diablo.sdk.tracker;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * Track event
 */
public class TrackEvent {

    /**
     * When InstrumentAPI.support accepts a method's key, that method returns this field's dispatch
     * result; the setters then skip their own assignment.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * already sent?
     */
    private boolean reported = false;

    /**
     * action, one of (show, click, hide, exit)
     */
    public final String action;

    /**
     * event type, one of item, page
     */
    public final String eventType;

    /**
     * event name of Page or ItemName of Item
     */
    public final String name;

    /**
     * duration time of online
     */
    private long duration;

    /**
     * track item data
     */
    private TrackItem trackItem;

    /**
     * Protected constructor
     */
    protected TrackEvent(String action, String eventType, String name) {
        // Leaves trackItem null and duration 0 until the chained setters are called.
        this.action = action;
        this.eventType = eventType;
        this.name = name;
    }

    /**
     * Protected constructor, name is taken from the track item
     */
    protected TrackEvent(String action, String eventType, TrackItem trackItem) {
        this.action = action;
        this.eventType = eventType;
        // The name is read from the item once and stays fixed in this final field; a null item
        // throws here.
        this.name = trackItem.getItemName();
        setTrackItem(trackItem);
    }

    private static void putManualSpma(Object object, TrackItem trackItem) {
        if (InstrumentAPI.support($surgeonFlag, "-1334321726")) {
            $surgeonFlag.surgeon$dispatch("-1334321726", new Object[]{object, trackItem});
            return;
        }
        // Reads the TrackSpmA annotation of the page object itself and, when non-empty, writes it
        // into that page's own item, which the event then shares; an empty value leaves any
        // earlier MANUAL_SPMA entry untouched.
        String manualSpma = PageTrackUtils.getSpmA(object);
        if (!TextUtils.isEmpty(manualSpma)) {
            trackItem.putParam("MANUAL_SPMA", manualSpma);
        }
    }

    /**
     * Item-Show-Event
     */
    public static TrackEvent showItem(TrackItem item, String hostName, Fragment fragment) {
        if (InstrumentAPI.support($surgeonFlag, "-1416730460")) {
            return (TrackEvent) $surgeonFlag.surgeon$dispatch("-1416730460", new Object[]{item, hostName, fragment});
        }
        return new TrackEvent("show", "item", item);
    }

    /**
     * Item-Click-Event
     */
    public static TrackEvent clickItem(TrackItem trackItem) {
        if (InstrumentAPI.support($surgeonFlag, "-131459561")) {
            return (TrackEvent) $surgeonFlag.surgeon$dispatch("-131459561", new Object[]{trackItem});
        }
        return new TrackEvent("click", "item", trackItem);
    }

    /**
     * Item-Click-Event
     */
    public static TrackEvent clickItem(TrackItem trackItem, Fragment fragment) {
        if (InstrumentAPI.support($surgeonFlag, "1641438239")) {
            return (TrackEvent) $surgeonFlag.surgeon$dispatch("1641438239", new Object[]{trackItem, fragment});
        }
        return new TrackEvent("click", "item", trackItem);
    }

    /**
     * Item-Hide-Event
     */
    public static TrackEvent hideItem(TrackItem trackItem, long duration) {
        if (InstrumentAPI.support($surgeonFlag, "-1054953229")) {
            return (TrackEvent) $surgeonFlag.surgeon$dispatch("-1054953229", new Object[]{trackItem, duration});
        }
        // The duration goes on the event, not on the TrackItem, whose own duration is left
        // unchanged.
        return new TrackEvent("hide", "item", trackItem).
                setDuration(duration);
    }

    /**
     * Page-Show-Event
     */
    public static TrackEvent showPage(Activity activity) {
        if (InstrumentAPI.support($surgeonFlag, "-1744746686")) {
            return (TrackEvent) $surgeonFlag.surgeon$dispatch("-1744746686", new Object[]{activity});
        }
        // Uses the simple class name directly, so PageName annotations and TrackIgnore are not
        // applied here, unlike showFragmentPage, and the result is never null.
        String pageName = activity.getClass().getSimpleName();
        if (activity instanceof TrackObservable) {
            TrackItem trackItem = ((TrackObservable) activity).getTrackItem();
            // The MANUAL_SPMA param is added to the same item instance the event then references.
            putManualSpma(activity, trackItem);
            return new TrackEvent("show", "page", pageName)
                    .setTrackItem(trackItem);
        }
        // Non-observable activities still get a page event, with no TrackItem attached.
        return new TrackEvent("show", "page", pageName);
    }

    /**
     * Page-Hide-Event
     */
    @Nullable
    public static TrackEvent hidePage(Object object, long duration) {
        if (InstrumentAPI.support($surgeonFlag, "-1411371917")) {
            return (TrackEvent) $surgeonFlag.surgeon$dispatch("-1411371917", new Object[]{object, duration});
        }
        // An empty name, as getPageName returns for an ignored page, yields null.
        String pageName = PageTrackUtils.getPageName(object);
        if (TextUtils.isEmpty(pageName)) {
            return null;
        }
        // Unlike showFragmentPage, a non-observable object yields null even when it has a valid
        // name.
        if (object instanceof TrackObservable) {
            TrackItem trackItem = ((TrackObservable) object).getTrackItem();
            return new TrackEvent("hide", "page", pageName)
                    .setDuration(duration)
                    .setTrackItem(trackItem);
        }
        return null;
    }

    @Nullable
    public static TrackEvent exitTrack(Object object, long duration) {
        if (InstrumentAPI.support($surgeonFlag, "1477584975")) {
            return (TrackEvent) $surgeonFlag.surgeon$dispatch("1477584975", new Object[]{object, duration});
        }
        // No ignore check and no name fallback: the event name is whatever the item holds,
        // possibly null or empty.
        if (object instanceof TrackObservable) {
            TrackItem trackItem = ((TrackObservable) object).getTrackItem();
            return new TrackEvent("exit", "page", trackItem.getItemName())
                    .setDuration(duration)
                    .setTrackItem(trackItem);
        }
        return null;
    }

    /**
     * Exit-Event
     */
    public static TrackEvent exitPage(Activity activity, long duration) {
        if (InstrumentAPI.support($surgeonFlag, "643456581")) {
            return (TrackEvent) $surgeonFlag.surgeon$dispatch("643456581", new Object[]{activity, duration});
        }
        // The name is not checked for emptiness here; only non-observable activities yield null.
        String pageName = PageTrackUtils.getPageName(activity);
        if (activity instanceof TrackObservable) {
            TrackItem trackItem = ((TrackObservable) activity).getTrackItem();
            return new TrackEvent("exit", "page", pageName)
                    .setTrackItem(trackItem)
                    .setDuration(duration);
        }
        return null;
    }

    /**
     * Fragment-show-Event
     */
    @Nullable
    public static TrackEvent showFragmentPage(Fragment fragment) {
        if (InstrumentAPI.support($surgeonFlag, "-1854899556")) {
            return (TrackEvent) $surgeonFlag.surgeon$dispatch("-1854899556", new Object[]{fragment});
        }
        // Same name resolution as hidePage, so an ignored or nameless fragment yields null.
        String pageName = PageTrackUtils.getPageName(fragment);
        if (TextUtils.isEmpty(pageName)) {
            return null;
        }
        if (fragment instanceof TrackObservable) {
            TrackItem trackItem = ((TrackObservable) fragment).getTrackItem();
            putManualSpma(fragment, trackItem);
            return new TrackEvent("show", "page", pageName)
                    .setTrackItem(trackItem);
        }
        // A non-observable fragment with a name still gets a show event without an item.
        return new TrackEvent("show", "page", pageName);
    }

    public long getDuration() {
        if (InstrumentAPI.support($surgeonFlag, "1964484717")) {
            return ((Long) $surgeonFlag.surgeon$dispatch("1964484717", new Object[]{this})).longValue();
        }
        return duration;
    }

    public TrackItem getTrackItem() {
        if (InstrumentAPI.support($surgeonFlag, "1010819508")) {
            return (TrackItem) $surgeonFlag.surgeon$dispatch("1010819508", new Object[]{this});
        }
        return trackItem;
    }

    /**
     * False from construction until setReported changes it; nothing else in this class sets it.
     */
    public boolean isReported() {
        if (InstrumentAPI.support($surgeonFlag, "409658554")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("409658554", new Object[]{this})).booleanValue();
        }
        return reported;
    }

    /**
     * Returns this so factories can build in one expression, as in new
     * TrackEvent(...).setDuration(d).setTrackItem(item).
     */
    public TrackEvent setDuration(long duration) {
        if (InstrumentAPI.support($surgeonFlag, "-744214482")) {
            return (TrackEvent) $surgeonFlag.surgeon$dispatch("-744214482", new Object[]{this, Long.valueOf(duration)});
        }
        this.duration = duration;
        return this;
    }

    public TrackEvent setReported(boolean reported) {
        if (InstrumentAPI.support($surgeonFlag, "-754362931")) {
            return (TrackEvent) $surgeonFlag.surgeon$dispatch("-754362931", new Object[]{this, Boolean.valueOf(reported)});
        }
        this.reported = reported;
        return this;
    }

    public TrackEvent setTrackItem(TrackItem trackItem) {
        if (InstrumentAPI.support($surgeonFlag, "94896725")) {
            return (TrackEvent) $surgeonFlag.surgeon$dispatch("94896725", new Object[]{this, trackItem});
        }
        this.trackItem = trackItem;
        return this;
    }
}
