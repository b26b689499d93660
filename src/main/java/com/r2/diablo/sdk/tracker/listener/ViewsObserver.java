/*
 * Watches an activity's content view for layout, scroll and window-attach events, and on each one
 * walks the view tree so a TrackViewWrapper can check every view's exposure. All events go through
 * checkViewsState, which runs at most once per intervalMillis. A call that comes too soon becomes
 * a single delayed retry posted on the main-thread handler. The walk is depth-first, and a
 * ViewGroup with a ViewVisibilityObserver becomes the parent passed to checkViews for its subtree;
 * that subtree is skipped unless the group is both exposed and visible. After each walk the
 * wrapper rechecks the views it already tracks for ones that have gone invisible, and
 * unregisterListeners removes every listener that registerListeners added and drops any pending
 * retry.
 */
package com.r2.diablo.sdk.tracker.listener;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.r2.diablo.sdk.tracker.TrackerConfig;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ViewsObserver implements ViewTreeObserver.OnScrollChangedListener,
        ViewTreeObserver.OnGlobalLayoutListener {
    private final @NonNull String pageKey;
    private final @NonNull FrameLayout contentView;
    /**
     * Integer division makes the default 16 ms, roughly one frame at 60 fps.
     */
    public long intervalMillis = 1000 / 60;

    private final int firstKey = 1000;
    /**
     * The window-attach listener is stored under key 1001 in listeners, so unregisterListeners can
     * remove the same instance that was added.
     */
    private final int windowAttachKey = firstKey + 1;
    /**
     * Read once when the class loads, so later changes in TrackerConfig are not seen here.
     */
    private static boolean debugEnabled = TrackerConfig.isDebug();
    private long lastCheckTime = 0L;

    // 跟踪的 view
    private final @NonNull Map<Integer, LinkedHashMap<Integer, WeakReference<View>>> trackedViews = new ConcurrentHashMap<>();
    private final @NonNull SparseArray<Object> listeners = new SparseArray<>(2);
    private TrackViewWrapper trackViewWrapper = new TrackViewWrapper();

    /**
     * Any message posted here, whatever its what value, runs checkViewsState again on the main
     * thread; this is the retry path for throttled calls.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            checkViewsState();
        }
    };

    ViewsObserver(Activity activity) {
        pageKey = activity.getClass().getSimpleName() + activity.hashCode();
        contentView = activity.findViewById(android.R.id.content);
    }

    private void checkViewsState() {
        long start = System.currentTimeMillis();

        // The first call always runs because lastCheckTime starts at 0. With the default 16 ms, a
        // check at t=100 followed by a call at t=110 gives 10, which is not above 16, so it goes
        // to the else branch.
        if (lastCheckTime == 0 || start - lastCheckTime > intervalMillis) {
            // Stamped before the empty-content check, so a call that finds no children still
            // counts toward the throttle.
            lastCheckTime = System.currentTimeMillis();

            if (contentView.getChildCount() == 0) {
                return;
            }

            if (debugEnabled) {
                Log.i("ViewsObserver", "###### 开始新一轮遍历: ");
            }

            findTargetViews(contentView, contentView, 0);

            trackViewWrapper.checkViewInvisibleInTrackMap();

        } else {
            if (debugEnabled) Log.i("ViewsObserver", "checkViewsState 时间间隔小于: " + intervalMillis);
            // Clearing earlier messages keeps at most one retry queued; with the default, the
            // delay is 16 + 36 = 52 ms, so the retry lands well past the interval.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(0, intervalMillis + 16 * 2 + 4);
        }

        if (debugEnabled) {
            Log.i("ViewsObserver", "checkViewsState cost time: " + (System.currentTimeMillis() - start));
        }
    }

    private void findTargetViews(@NonNull ViewGroup targetRootView,
                                 @Nullable ViewGroup parent, int level) {

        int childCount = targetRootView.getChildCount();

        if (childCount == 0) {
            if (debugEnabled) Log.i("ViewsObserver", "findTargetViews -> no child views");
            return;
        }

        for (int i = 0; i < childCount; i++) {
            View child = targetRootView.getChildAt(i);
            if (child instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) child;

                // 1. PageView
                if (ViewVisibilityObserver.hasObserver(child)) {
                    boolean isExposed = ViewVisibilityObserver.isViewExposed(child);
                    boolean isObservable = ViewVisibilityObserver.isViewVisible(child);
                    logViewState(child, "find new PageView: ", level);

                    // The subtree is walked only when isViewExposed and isViewVisible are both
                    // true; otherwise all of its children are skipped.
                    if (isExposed && isObservable) {
                        // 1.1 没有被挡住，继续检测子元素
                        logViewState(vg, "start checkViews: ", level);
                        // The PageView itself is the parent handed to checkViews, both for itself
                        // and for every view found beneath it.
                        trackViewWrapper.checkViews(vg, vg);
                        findTargetViews(vg, vg, ++level);
                    } else {
                        logViewState(child, "PageView 被挡住了: ", level);
                    }

                    logViewState(child, "find new PageView end: ", level);
                } else {
                    // 2. 普通的布局
                    logViewState(vg, "start checkViews: ", level);
                    // Ordinary groups pass the nearest enclosing parent on unchanged, so their
                    // descendants are checked against that parent.
                    trackViewWrapper.checkViews(vg, parent);
                    findTargetViews(vg, parent, ++level);
                }
            } else {
                // 3. 每一个 View
                logViewState(child, "start checkViews: ", level);
                trackViewWrapper.checkViews(child, parent);
            }
        }
    }

    /**
     * 根据层级生成日志的缩进前缀
     */
    private String indent(int index) {
        // Level is clamped to at least 1, and one '#' is added per level after "##": level 0 or 1
        // gives "###", level 3 gives "#####".
        int level = Math.max(1, index);
        String result = "##";
        for (int i = 0; i < level; i++) {
            result += "#";
        }
        return result;
    }

    private void logViewState(@NonNull View child, String prex, int level) {
        if (debugEnabled) {
            ViewVisibilityObserver observer = ViewVisibilityObserver.getObserver(child);
            if (observer != null) {
                Log.i("ViewsObserver", indent(level) + prex + observer.viewName + " --> " + child.toString());
            } else {
                Log.i("ViewsObserver", indent(level) + prex + " --> " + child.toString());
            }
        }
    }

    /**
     * 有的时候主动设置：LayoutParams 会触发布局变化，从而回调给 onGlobalLayout() 对 scroll view
     * 的内容高度的增加从而触发 checkViewsState -> checkView
     */
    @CallSuper
    public void registerListeners() {

        final ViewTreeObserver vto = contentView.getViewTreeObserver();

        // Attaching to a window triggers a full check; detaching does nothing here.
        ViewTreeObserver.OnWindowAttachListener attachListener = new ViewTreeObserver.OnWindowAttachListener() {
            @Override
            public void onWindowAttached() {
                if (isDebugEnabled()) Log.i("ViewsObserver", "onWindowAttached");
                checkViewsState();
            }

            @Override
            public void onWindowDetached() {
            }
        };
        vto.addOnWindowAttachListener(attachListener);
        listeners.put(windowAttachKey, attachListener);



        vto.addOnGlobalLayoutListener(this);
        vto.addOnScrollChangedListener(this);
    }

    @CallSuper
    public void unregisterListeners() {
        if (contentView != null) {
            ViewTreeObserver vto = contentView.getViewTreeObserver();
            vto.removeOnGlobalLayoutListener(this);
            vto.removeOnScrollChangedListener(this);
            Object attachListener = listeners.get(windowAttachKey);
            if (attachListener instanceof ViewTreeObserver.OnWindowAttachListener) {
                vto.removeOnWindowAttachListener((ViewTreeObserver.OnWindowAttachListener) attachListener);
            }
        }

        // Dropping queued messages stops a pending throttled retry from walking the tree after the
        // listeners are gone.
        handler.removeCallbacksAndMessages(null);
    }

    static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * 验证以前的 track view 是否已经不可见
     */
    public void checkInvisibleViews() {
        // Rechecks only the views the wrapper already tracks, without walking the view tree.
        trackViewWrapper.checkViewInvisibleInTrackMap();
    }

    /**
     * 设置检测的频率，默认 60 fps 注意：不可设置太大
     *
     * @param intervalMillis
     */
    public void setIntervalMillis(long intervalMillis) {
        // No bounds are checked; a larger value makes checkViewsState skip more events and delays
        // each retry by the new value plus 36 ms.
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void onGlobalLayout() {
        checkViewsState();
    }

    @Override
    public void onScrollChanged() {
        checkViewsState();
    }
}
