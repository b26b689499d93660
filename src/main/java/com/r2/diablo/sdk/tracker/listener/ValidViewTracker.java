/*
 * Decides when a tracked view counts as a valid exposure and reports it once per exposure key.
 * trackView skips keys already in exposedKeys; otherwise scheduleDelayedCheck posts a
 * DelayedCheckTask on the view 500 ms later. At most one task is kept per view hash in
 * delayedTasks. When the task runs, it unregisters itself and confirms that the view still carries
 * the same CommitResult and that the root is attached. It then lets onDelayedCheck re-test
 * isViewExposed. On success notifyExposed records the key and calls the listener, which must be
 * set through setListener for anything to be reported.
 */
package com.r2.diablo.sdk.tracker.listener;

import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.tracker.CommitResult;
import com.r2.diablo.sdk.tracker.TrackerConfig;
import com.r2.diablo.sdk.tracker.TrackerResourceIds;
import com.taobao.monitor.terminator.impl.LRUCache;

import java.util.List;

public class ValidViewTracker {

    private static transient ISurgeon $surgeonFlag;

    private static boolean debug = TrackerConfig.isDebug();

    private ViewValidShowListener listener;

    /**
     * Pending delayed checks keyed by view.hashCode(); postDelayedCheck adds entries and
     * cancelDelayedCheck, run by each task first, removes them.
     */
    final SparseArray<DelayedCheckTask> delayedTasks = new SparseArray<>();

    /**
     * Keys from getExposureKey for views already reported; constructed with a capacity of 2048,
     * and a key found here suppresses new delayed checks.
     */
    private LRUCache<String> exposedKeys = new LRUCache<>(1024 * 2);

    ValidViewTracker() {

    }

    /**
     * 延时检查
     */
    private void onDelayedCheck(ViewGroup rootView, View view, CommitResult trackItem) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-603913491")) {
            surgeon.surgeon$dispatch("-603913491", new Object[]{this, rootView, view, trackItem});
            return;
        }
        // The key is re-checked because another path may have reported the same view during the
        // 500 ms wait.
        final String exposureId = getExposureKey(rootView, view);
        if (!exposedKeys.contains(exposureId)) {
            if (isViewExposed(view)) {
                if (debug) {
                    Log.i("ViewsObserver-TrackView", "延时后触发可见事件: "
                            + trackItem.toString());
                }
                notifyExposed(rootView, view, trackItem);
            } else {
                if (debug) {
                    Log.i("ViewsObserver-TrackView", "延时后又发现不可见了: "
                            + trackItem.toString());
                }
            }
        } else {
            if (debug) {
                Log.i("ViewsObserver-TrackView", "延时后居然发现已经有效曝光过了: "
                        + trackItem.toString());
            }
        }
    }

    private String getExposureKey(ViewGroup rootView,View trackView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-26907207")) {
            return (String) surgeon.surgeon$dispatch("-26907207", new Object[]{this, rootView, trackView});
        }

        if (trackView == null) {
            return "";
        }

        // Tagged keys include the root's hash, so the same item under a different root counts as a
        // separate exposure; for example, root hash 7 and tag hash 42 give "track_7_42". Untagged
        // keys ignore the root.
        Object cg
                = trackView.getTag(TrackerResourceIds.trackItemTagId);
        if (cg instanceof CommitResult) {
            return "track_" + rootView.hashCode() + "_" + cg.hashCode();
        }
        return "view_" + trackView.hashCode();
    }

    /**
     * 对于尚未曝光过的，调度延时检查
     */
    private void scheduleDelayedCheck(ViewGroup rootView, View view, CommitResult trackItem, boolean isNeedDelay) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "566954460")) {
            surgeon.surgeon$dispatch("566954460", new Object[]{this, rootView, view, trackItem, isNeedDelay});
            return;
        }
        // An already pending check wins, so repeated trackView calls during the wait do not stack
        // tasks or restart the 500 ms timer.
        if (isDelayedCheckPending(view)) {
            if (debug) {
                Log.i("ViewsObserver-TrackView", "TrackView已经延时等待了: "
                        + trackItem.toString());
            }
            return;
        }

        // 不需要延时的情况下直接返回
        if (!isNeedDelay) {
            return;
        }

        if (debug) {
            Log.i("ViewsObserver-TrackView", "TrackView开始延时等待: "
                    + trackItem.toString());
        }
        postDelayedCheck(rootView, view, trackItem);
    }

    /**
     * 判断 potentialAncestor 是否是 view 的祖先
     */
    private static boolean isAncestor(View potentialAncestor, View view) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1112898344")) {
            return (Boolean) surgeon.surgeon$dispatch("1112898344", new Object[]{potentialAncestor, view});
        }

        // A null ancestor, such as a fragment whose view is not yet created, never matches. The
        // walk ends false at the first parent that is not a View, typically the window root.
        if (potentialAncestor == null) {
            return false;
        }
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent == potentialAncestor) {
                return true;
            } else if (parent instanceof View) {
                parent = ((View) parent).getParent();
            } else {
                return false;
            }
        }

        return false;
    }

    private static boolean isInTopFragment(View trackView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1294689213")) {
            return (Boolean) surgeon.surgeon$dispatch("-1294689213", new Object[]{trackView});
        }

        // Only a context that is itself a FragmentActivity is inspected; any other context, or an
        // empty fragment list, counts as being on top.
        if (trackView.getContext() instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) trackView.getContext();
            FragmentManager fm = activity.getSupportFragmentManager();
            List<Fragment> fragList = fm.getFragments();

            if (!fragList.isEmpty()) {
                // The last entry in getFragments() is treated as the top fragment, and the view
                // must sit inside that fragment's view.
                Fragment top = fragList.get(fragList.size() - 1);
                return isAncestor(top.getView(),trackView);
            }

        }
        return true;
    }

    /**
     * 可见区域超过一半，并且在前台的fragment上
     */
    public static boolean isViewExposed(View view) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1667842263")) {
            return (Boolean) surgeon.surgeon$dispatch("1667842263", new Object[]{view});
        }
        if (view == null) {
            return false;
        }

        int width = view.getWidth();
        int height = view.getHeight();
        // Zero-sized views are rejected early, which also keeps the half-area test below from
        // passing trivially.
        if (width == 0 || height == 0) {
            return false;
        }

        Rect visibleRect = new Rect();

        boolean visible
                = view.isShown() && view.getGlobalVisibleRect(visibleRect);
        if (!visible) {
            return false;
        }

        if (!isInTopFragment(view)) {
            return false;
        }

        // The visible rect is compared with half the full size, using integer division. For
        // example, a 100x200 view needs at least 10000 visible pixels, so a visible 100x90 rect
        // (9000) fails.
        int exposureArea = (visibleRect.right - visibleRect.left) * (visibleRect.bottom - visibleRect.top);

        if (exposureArea < width * height / 2) {
            visible = false;

            if (debug) {
                Log.i("ViewsObserver", "展示面积小于一半，判定为不可见：" + view.toString());
            }
        }

        return visible;
    }

    private void notifyExposed(ViewGroup rootView, View trackView, CommitResult trackItem) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11282520")) {
            surgeon.surgeon$dispatch("11282520", new Object[]{this, rootView, trackView, trackItem});
            return;
        }
        final String exposureId = getExposureKey(rootView, trackView);
        // The key is recorded before the listener runs, so any trackView call triggered by the
        // listener already sees the view as exposed.
        exposedKeys.add(exposureId); // 记录曝光

        // The fragment comes from a view tag and may be null when no fragment was tagged.
        final Fragment pageInfo =
                (Fragment) trackView.getTag(TrackerResourceIds.fragmentTagId);

        if (listener != null) {
            listener.onViewValidShown(trackView, trackItem, pageInfo);
        }
    }


    public void trackView(View trackView, ViewGroup rootView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1470864383")) {
            surgeon.surgeon$dispatch("-1470864383", new Object[]{this, trackView, rootView});
            return;
        }

        CommitResult trackItem = CommitResult.fromView(trackView);
        if (trackItem == null) {
            return;
        }
        final String exposureKey
                = getExposureKey(rootView, trackView);
        if (!exposedKeys.contains(exposureKey)) {//没曝光过
            scheduleDelayedCheck(rootView, trackView, trackItem, true);
        } else {
            if (debug) {
                Log.i("ViewsObserver-TrackView", "已经有效曝光过了: "
                        + (trackItem != null ? trackItem.toString() : ""));
            }
        }
    }

    void postDelayedCheck(ViewGroup rootView, View view, CommitResult trackItem) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1601910024")) {
            surgeon.surgeon$dispatch("1601910024", new Object[]{this, rootView, view, trackItem});
            return;
        }

        final DelayedCheckTask delayed = new DelayedCheckTask(rootView, view, trackItem, this);
        // The task is posted on the view itself, so cancelDelayedCheck can remove it with
        // removeCallbacks on that same view.
        view.postDelayed(delayed, 500);
        // A later put for the same hash replaces the stored task; only the stored one can be
        // cancelled.
        delayedTasks.put(view.hashCode(), delayed);
    }

    void cancelDelayedCheck(View view) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1306234003")) {
            surgeon.surgeon$dispatch("1306234003", new Object[]{this, view});
            return;
        }

        // Lookup is by hash code, so cancelling works for any view with the same hash as the one
        // that posted the task.
        final int key = view.hashCode();
        final DelayedCheckTask delayed = delayedTasks.get(key);
        if (delayed != null) {
            delayedTasks.remove(key);
            view.removeCallbacks(delayed);
        }
    }

    boolean isDelayedCheckPending(View view) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "685858006")) {
            return (Boolean) surgeon.surgeon$dispatch("685858006", new Object[]{this, view});
        }
        final DelayedCheckTask delayed = delayedTasks.get(view.hashCode());
        return delayed != null;
    }

    public void setListener(ViewValidShowListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "672332454")) {
            surgeon.surgeon$dispatch("672332454", new Object[]{this, listener});
            return;
        }
        this.listener = listener;
    }

    public interface ViewValidShowListener {
        void onViewValidShown(View view, CommitResult item, Fragment fragmentInfo);
    }


    /**
     * A single 500 ms check for one view, holding the root, view and CommitResult seen at
     * scheduling time.
     */
    public static class DelayedCheckTask implements Runnable {

        private static transient ISurgeon $surgeonFlag;

        final ViewGroup rootView;
        final View view;
        final CommitResult trackItem;
        final ValidViewTracker tracker;

        DelayedCheckTask(ViewGroup rootView, View view, CommitResult trackItem, ValidViewTracker tracker) {
            this.rootView = rootView;
            this.view = view;
            this.trackItem = trackItem;
            this.tracker = tracker;
        }

        @Override
        public void run() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1129550576")) {
                surgeon.surgeon$dispatch("-1129550576", new Object[]{this});
                return;
            }

            // Unregistering first clears the pending flag even when one of the checks below
            // aborts, so the view can be scheduled again.
            tracker.cancelDelayedCheck(view); // 从列表移除

            CommitResult curTrackItem = CommitResult.fromView(view);

            if (curTrackItem == null) {//TrackItem已被移除
                if (debug) {
                    Log.i("ViewsObserver-TrackView", "延时后发现TrackItem移除了: "
                            + view.toString());
                }
                return;
            }

            // A different CommitResult means the view was rebound to another item while waiting,
            // so the old item is not reported.
            if (!trackItem.equals(curTrackItem)) {
                if (debug) {
                    Log.i("ViewsObserver-TrackView", "延时后发现TrackItem不一致了: "
                            + trackItem.toString());
                }
                return;
            }

            if (!rootView.isAttachedToWindow()) {
                if (debug) {
                    Log.i("ViewsObserver-TrackView", "延时后发现rootView移除了: "
                            + trackItem.toString());
                }
                return;
            }

            // The current item is passed on; it equals the scheduled one at this point.
            tracker.onDelayedCheck(rootView, view, curTrackItem);
        }
    }

}
