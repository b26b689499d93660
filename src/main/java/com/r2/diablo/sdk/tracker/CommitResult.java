package com.r2.diablo.sdk.tracker;

import android.view.View;

import java.util.Map;

/**
 * A tracked item bound to a view (tag {@link TrackerResourceIds#trackItemTagId}) or returned by a
 * {@link TrackObservable} page: the name, the arguments and the time it became visible.
 */
public class CommitResult extends TrackItem {

    private long visibleStart;
    private String pageName;

    public CommitResult(String itemName) {
        super(itemName);
    }

    public static CommitResult fromView(View view) {
        if (view == null) {
            return null;
        }
        Object tag = view.getTag(TrackerResourceIds.trackItemTagId);
        if (tag instanceof CommitResult) {
            return (CommitResult) tag;
        }
        if (view instanceof TrackObservable) {
            TrackItem item = ((TrackObservable) view).getTrackItem();
            if (item instanceof CommitResult) {
                return (CommitResult) item;
            }
        }
        return null;
    }

    /** Binds a new item to the view, so that its exposure and clicks are tracked. */
    public static CommitResult trackClick(View view, String itemName) {
        CommitResult result = new CommitResult(itemName);
        view.setTag(TrackerResourceIds.trackItemTagId, result);
        return result;
    }

    public static boolean isTrackView(View view) {
        return fromView(view) != null;
    }

    public CommitResult put(String key, Object value) {
        putParam(key, value);
        return this;
    }

    public boolean isEnabled() {
        return getItemName() != null;
    }

    public long getVisibleStart() {
        return visibleStart;
    }

    public void setVisibleStart(long visibleStart) {
        this.visibleStart = visibleStart;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public Map<String, String> getArgs() {
        return getParams();
    }

    public Map<String, String> getAcFields() {
        return getExtras();
    }
}
