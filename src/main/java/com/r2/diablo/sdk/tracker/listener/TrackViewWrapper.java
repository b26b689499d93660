/*
 * Measures how long tagged views stay visible and turns confirmed exposures into tracking events.
 * checkViews is the entry point. For a tracked view that passes ValidViewTracker.isViewExposed, it
 * stamps a visible start time on the view's CommitResult and remembers the view in
 * mViewTimeTrackMap. It also hands the view to ValidViewTracker, which later calls back
 * onViewValidShown to dispatch a fragment event. When a view is found not exposed, either in
 * checkViews or in the checkViewInvisibleInTrackMap sweep, notifyViewInvisible dispatches a
 * visible-duration event, resets the start time to 0 and the view leaves the map.
 */
package com.r2.diablo.sdk.tracker.listener;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.tracker.CommitResult;
import com.r2.diablo.sdk.tracker.EventDispatcher;
import com.r2.diablo.sdk.tracker.EventFactory;
import com.r2.diablo.sdk.tracker.TrackerConfig;
import com.r2.diablo.sdk.tracker.TrackerResourceIds;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.r2.diablo.sdk.pagechain.LifecycleEventBus;
import com.r2.diablo.sdk.pagechain.PageInfo;

public class TrackViewWrapper implements ValidViewTracker.ViewValidShowListener {

    /**
     * Each method first asks InstrumentAPI whether this hook supports the method's key string; if
     * it does, the call and its arguments are dispatched to the hook and the local body is
     * skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    private static boolean DEBUG = TrackerConfig.isDebug();

    /**
     * Maps getTrackViewId keys to soft references of views whose visible time is being measured;
     * the sweep drops entries whose referent has been cleared, so the map does not keep views
     * alive.
     */
    private HashMap<String, SoftReference<View>> mViewTimeTrackMap = new HashMap<>(64);
    private final ValidViewTracker mValidViewTracker = new ValidViewTracker();

    TrackViewWrapper() {
        // Registering itself routes ValidViewTracker's delayed, confirmed exposures back into
        // onViewValidShown.
        mValidViewTracker.setListener(this);
    }

    private String getTrackViewId(View trackView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2032323890")) {
            return (String) surgeon.surgeon$dispatch("-2032323890", new Object[]{this, trackView});
        }
        if (trackView == null) {
            return "";
        }
        // A tagged view is keyed by its CommitResult's hash, so the same item bound to another
        // view reuses the key; for example, a tag hash of 12345 gives "track_12345". Untagged
        // views fall back to the view's own hash, and null gives an empty string.
        Object cg
                = trackView.getTag(TrackerResourceIds.trackItemTagId);
        if (cg instanceof CommitResult) {
            return "track_" + cg.hashCode();
        }
        return "view_" + trackView.hashCode();
    }

    /**
     * 检查父页面容器的可见性
     */
    private boolean isParentPageViewInvisible(View trackView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-305855066")) {
            return (Boolean) surgeon.surgeon$dispatch("-305855066", new Object[]{this, trackView});
        }

        ViewParent parent = trackView.getParent();

        // The walk stops at the first parent that is not a ViewGroup and then reports visible.
        // Only ancestors that have a ViewVisibilityObserver are consulted, and any one of them
        // reporting invisible is enough.
        while (parent instanceof ViewGroup) {

            ViewGroup parentView = (ViewGroup) parent;

            if (ViewVisibilityObserver.hasObserver(parentView)) {
                if (!ViewVisibilityObserver.isViewVisible(parentView)) {
                    return true;
                }
            }

            parent = parent.getParent();
        }

        return false;
    }


    long calculateVisibleDuration(CommitResult trackViewResult) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "282127475")) {
            return (Long) surgeon.surgeon$dispatch("282127475", new Object[]{this, trackViewResult});
        }

        // Yields 0 when timing never started and -1 for 500 ms or less; otherwise it yields the
        // elapsed time capped at 86,400,000 ms. For example, a start 300 ms ago gives -1, 2000 ms
        // ago gives 2000, and two days ago gives 86400000.
        long startTime = trackViewResult.getVisibleStart();
        if (startTime > 0) {
            long duration = System.currentTimeMillis() - startTime;
            if (duration > 500) {
                return Math.min(duration,86400 * 1000);
            }
            return -1;
        }
        return 0;
    }

    public void checkViewInvisibleInTrackMap() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-257247009")) {
            surgeon.surgeon$dispatch("-257247009", new Object[]{this});
            return;
        }

        if (mViewTimeTrackMap.isEmpty()) {
            return;
        }

        // Removal goes through the iterator, because removing from the map directly while
        // iterating would throw ConcurrentModificationException.
        final Iterator<Map.Entry<String, SoftReference<View>>> iterator = mViewTimeTrackMap.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<String, SoftReference<View>> next = iterator.next();
            SoftReference<View> cachedRef = next.getValue();

            if (cachedRef != null && cachedRef.get() != null) {
                View cachedView = cachedRef.get();
                CommitResult commitResult = CommitResult.fromView(cachedView);
                // Entries whose item is disabled or not marked exposed are left in the map
                // untouched.
                if (commitResult != null && commitResult.isEnabled() && commitResult.isExposed()) {
                    if (!ValidViewTracker.isViewExposed(cachedView)
                            || isParentPageViewInvisible(cachedView)) {
                        // Reporting happens before removal, so the duration event is sent while
                        // the view is still known.
                        this.notifyViewInvisible(cachedView);
                        iterator.remove();
                    }
                }
            } else {
                iterator.remove();
            }
        }
    }


    /**
     * 检查
     */
    void checkViews(View trackView, ViewGroup rootView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "193276994")) {
            surgeon.surgeon$dispatch("193276994", new Object[]{this, trackView, rootView});
            return;
        }

        if (!isTargetView(trackView)) {
            return;
        }
        CommitResult viewResult = CommitResult.fromView(trackView);

        boolean viewExposure = ValidViewTracker.isViewExposed(trackView);
        if (viewExposure) {
            if (DEBUG) {
                Log.i("ViewsObserver-TrackView", "找到可见TrackView了: "
                        + viewResult.toString());
            }
            // The start time is stamped before ValidViewTracker schedules its delayed check, so
            // duration covers the whole visible span.
            this.setViewVisibleTime(trackView);
            mValidViewTracker.trackView(trackView, rootView);
            VisibilityMonitor.getInstance().onViewVisible(trackView);
        } else {
            if (DEBUG) {
                Log.i("ViewsObserver-TrackView", "居然不可见: "
                        + viewResult.toString());
            }
            // Ending the timing and dropping the map entry here keeps a later sweep from reporting
            // the same view again.
            notifyViewInvisible(trackView);
            String trackId = getTrackViewId(trackView);
            mViewTimeTrackMap.remove(trackId);
        }
    }


    public void notifyViewInvisible(View trackView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "962806716")) {
            surgeon.surgeon$dispatch("962806716", new Object[]{this, trackView});
            return;
        }
        CommitResult trackItem
                = CommitResult.fromView(trackView);
        // Resetting the start to 0 makes repeated calls harmless, because calculateVisibleDuration
        // then returns 0, and only positive durations are dispatched.
        if (trackItem != null && trackItem.isEnabled()) {
            long duration = calculateVisibleDuration(trackItem);
            if (duration > 0) {
                EventDispatcher.getInstance().dispatch(EventFactory.createVisibleEvent(trackItem, duration));
            }
            trackItem.setVisibleStart(0);
        }
    }

    /**
     * 记录可见时刻
     */
    public void setViewVisibleTime(View trackView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-450901259")) {
            surgeon.surgeon$dispatch("-450901259", new Object[]{this, trackView});
            return;
        }

        CommitResult viewResult = CommitResult.fromView(trackView);

        // Timing starts only for an enabled item not yet flagged as exposed. The page name is
        // taken from the current page at this moment.
        if (viewResult != null && viewResult.isEnabled()
                && !viewResult.isExposed()) {
            viewResult.setVisibleStart(System.currentTimeMillis());

            String trackId = getTrackViewId(trackView);

            mViewTimeTrackMap.put(trackId, new SoftReference<View>(trackView));

            PageInfo pageInfo = LifecycleEventBus.getInstance().getCurrentPage();
            if (pageInfo != null) {
                viewResult.setPageName(pageInfo.getPageName());
            }
        }
    }

    private boolean isTargetView(View trackView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1798128671")) {
            return (Boolean) surgeon.surgeon$dispatch("-1798128671", new Object[]{this, trackView});
        }
        return CommitResult.isTrackView(trackView);
    }


    /**
     * 触发展示事件
     */
    @Override
    public void onViewValidShown(View view, CommitResult item, Fragment fragment) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2087233418")) {
            surgeon.surgeon$dispatch("-2087233418", new Object[]{this, view, item, fragment});
            return;
        }
        EventDispatcher.getInstance().dispatch(EventFactory.createFragmentEvent(item, "NonActivity",fragment));
    }

}
