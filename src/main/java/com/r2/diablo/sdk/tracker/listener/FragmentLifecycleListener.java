/*
 * Follows fragments through FragmentManager lifecycle callbacks and through visibility changes
 * that fragments implementing FragmentLifecycleCallbacksCompact report back once attach binds this
 * listener to them. For TrackObservable fragments that ActivityPageUtils does not ignore, becoming
 * visible records a page appear and dispatches a show event, and becoming hidden dispatches a hide
 * event with the time on screen and records a page disappear. Per-fragment resume time, last hide
 * time and a registration flag live in weak maps that attach seeds and detach clears. Most
 * callbacks are also forwarded to a FragmentTracker built from the same config.
 */
package com.r2.diablo.sdk.tracker.listener;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.r2.diablo.sdk.tracker.ActivityPageUtils;
import com.r2.diablo.sdk.tracker.EventDispatcher;
import com.r2.diablo.sdk.tracker.EventFactory;
import com.r2.diablo.sdk.tracker.TrackObservable;
import com.r2.diablo.sdk.tracker.TrackerConfig;
import com.r2.diablo.sdk.tracker.listener.fragment.FragmentLifecycleCallbacksCompact;
import com.r2.diablo.sdk.tracker.listener.fragment.OnFragmentVisibleListener;

import com.r2.diablo.sdk.pagechain.PageNode;
import com.r2.diablo.sdk.pagechain.PageNodeManager;

import java.util.Map;
import java.util.WeakHashMap;

public class FragmentLifecycleListener extends FragmentManager.FragmentLifecycleCallbacks implements OnFragmentVisibleListener {

    private final TrackerConfig configure;

    /**
     * Receives the forwarded lifecycle and visibility callbacks; onFragmentViewDestroyed is the
     * only callback here not passed on.
     */
    private final FragmentTracker lifecycleForRule331;

    // 超出这个时间，以及一天
    private final long MAX_DURATION = 24 * 60 * 60 * 1000;

    // Fragment 切换到后台事件去抖动
    private final long MIN_HIDE_DURATION = 300;

    // 用于记录当前 Fragment resume 的时机
    private final Map<Fragment, Long> resumeTimeMap = new WeakHashMap<>();
    /**
     * Time of the last hide that was not debounced, used to skip a further hide arriving within
     * MIN_HIDE_DURATION.
     */
    private final Map<Fragment, Long> hideTimeMap = new WeakHashMap<>();
    /**
     * False from attach until the first show registers the fragment with FragmentTrackerRegistry,
     * then true; a fragment with no entry is never registered by notifyShowEvent.
     */
    private final Map<Fragment, Boolean> eventTrackerMap = new WeakHashMap<>();

    private final int MAX_FRAGMENT_DEEP = 5;

    public FragmentLifecycleListener(TrackerConfig config) {
        this.configure = config;
        this.lifecycleForRule331 = new FragmentTracker(this.configure);
    }

    private PageNode buildAppearPageNode(Fragment fragment, String pathName) {
        // Unlike the nodes built for disappear and destroy, the appear node also carries the page
        // name when ActivityPageUtils returns a non-empty one.
        PageNode pageNode = new PageNode(fragment, pathName);
        String pageName = ActivityPageUtils.getPageName(fragment);
        if (!TextUtils.isEmpty(pageName)) {
            pageNode.setPageName(pageName);
        }
        return pageNode;
    }

    /**
     * Fragment onHidden 事件调用，对于 Fragment 自有逻辑。
     * <p>
     * 上报前台停留时长，并记录本次 hide 的时间
     */
    private void notifyHideEvent(Fragment fragment) {
        // 未注册，直接返回
        if (!(fragment instanceof TrackObservable)) {
            return;
        }

        // Debounce: with a hide recorded at t=1000, another at t=1200 returns here because 200 <
        // 300, and the stored time stays 1000.
        Long lastTime = hideTimeMap.get(fragment);
        if (lastTime != null) {
            if (System.currentTimeMillis() - lastTime < MIN_HIDE_DURATION) {
                return;
            }
        }

        // The start is the last show, or the attach time if the fragment was never shown; hiding
        // does not reset it, so a later hide with no show between still measures from the same
        // start.
        Long resumeTime = resumeTimeMap.get(fragment);

        long duration = 0;

        if (resumeTime != null) {
            duration = System.currentTimeMillis() - resumeTime;
        }

        // Capped at 86,400,000 ms, one day; shown at t=10000 and hidden at t=15000 gives a 5000 ms
        // hide event.
        duration = Math.min(duration, MAX_DURATION);

        // A zero duration, as when no resume time exists, sends no event, but the hide time is
        // still recorded below.
        if (duration > 0) {
            EventFactory factory = EventFactory.createHideEvent(fragment, duration);
            if (factory != null) {
                EventDispatcher.getInstance().dispatch(factory);
            }
        }

        hideTimeMap.put(fragment, System.currentTimeMillis());
    }

    /**
     * Fragment onShow 事件调用，对于 Fragment 自有逻辑。
     * <p>
     * 更新 resumeTime
     * 如果是第一次，补充注册 Fragment tracker 事件
     */
    private void notifyShowEvent(Fragment fragment) {
        // 未注册，直接返回
        if (!(fragment instanceof TrackObservable)) {
            return;
        }

        // 记录前台 resumeTime
        resumeTimeMap.put(fragment, System.currentTimeMillis());

        // The flag check makes FragmentTrackerRegistry.register run at most once per attach, on
        // the first show.
        if (eventTrackerMap.get(fragment) != null && eventTrackerMap.get(fragment).booleanValue() == false) {
            // 标记当前 fragment 已经注册到 tracker 中
            eventTrackerMap.put(fragment, true);
            FragmentTrackerRegistry.getInstance().register(fragment);
        }

        // 上报显示事件
        EventFactory factory = EventFactory.createShowEvent(fragment);
        if (factory != null) {
            EventDispatcher.getInstance().dispatch(factory);
        }
    }

    /**
     * 为了 Fragment 自有逻辑
     */
    private void setupVisibleListener(@NonNull Fragment fragment, FragmentLifecycleListener listener) {
        // Passing null unbinds, which onFragmentDetached uses so the fragment stops calling
        // onVisibleChanged.
        if (fragment instanceof FragmentLifecycleCallbacksCompact) {
            ((FragmentLifecycleCallbacksCompact) fragment).onBindFragmentVisibleListener(listener);
        }
    }

    @Override
    public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
        super.onFragmentAttached(fm, f, f.getActivity());
        // Seeding the resume time here means a hide reported before any show still gets a duration
        // measured from attach.
        this.resumeTimeMap.put(f, System.currentTimeMillis());
        // False marks the fragment as not yet registered, which notifyShowEvent requires before it
        // will register it.
        this.eventTrackerMap.put(f, false);
        this.setupVisibleListener(f, this);
        lifecycleForRule331.onFragmentAttached(fm, f, context);
    }

    @Override
    public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);
        lifecycleForRule331.onFragmentCreated(fm, f, savedInstanceState);
    }

    @Override
    public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentDestroyed(fm, f);

        // Only TrackObservable fragments are reported destroyed to PageNodeManager; unlike
        // onVisibleChanged there is no ignore check.
        boolean trackObservable = f instanceof TrackObservable;
        if (trackObservable) {
            String pathName = ActivityPageUtils.getPathName(f);
            PageNode pageNode = new PageNode(f, pathName);
            PageNodeManager.getInstance().onPageDestroy(pageNode);
        }

        lifecycleForRule331.onFragmentDestroyed(fm, f);
    }

    @Override
    public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentViewDestroyed(fm, f);

        if (f.getView() != null) {
            ViewVisibilityObserver.clearObserver(f.getView());
        }
    }

    @Override
    public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentDetached(fm, f);

        if (f.getView() != null) {
            ViewVisibilityObserver.clearObserver(f.getView());
        }

        // 如果被 detach 了，需要自动清理状态
        hideTimeMap.remove(f);
        this.resumeTimeMap.remove(f);
        this.eventTrackerMap.remove(f);
        this.setupVisibleListener(f, null);
        lifecycleForRule331.onFragmentDetached(fm, f, f.isRemoving());
    }

    @Override
    public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentPaused(fm, f);
        lifecycleForRule331.onFragmentPaused(fm, f);
    }

    @Override
    public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentResumed(fm, f);

        if (f.getView() != null) {
            // Bound on each resume with the fragment's simple class name as its label, and cleared
            // when the view is destroyed or the fragment detached.
            ViewVisibilityObserver.bindObserver(f.getView(), f.getClass().getSimpleName());
        }

        lifecycleForRule331.onFragmentResumed(fm, f);
    }

    @Override
    public void onVisibleChanged(Fragment fragment, boolean visible) {
        if (fragment instanceof TrackObservable && !isIgnore(fragment.getClass(), fragment)) {
            String pathName = ActivityPageUtils.getPathName(fragment);
            // On show the appear node is recorded before the show event; on hide the hide event is
            // sent before the disappear node.
            if (visible) {
                PageNode pageNode = buildAppearPageNode(fragment, pathName);
                PageNodeManager.getInstance().onPageAppear(pageNode);
                this.notifyShowEvent(fragment);
            } else {
                this.notifyHideEvent(fragment);
                PageNode pageNode = new PageNode(fragment, pathName);
                PageNodeManager.getInstance().onPageDisappear(pageNode);
            }
        }

        // Forwarded for every fragment, including ones that are not TrackObservable or are
        // ignored.
        lifecycleForRule331.dispatchVisibleChange(fragment, visible);
    }

    private boolean isIgnore(Class<?> fragmentClazz, Object fragment) {
        return ActivityPageUtils.isIgnore(fragmentClazz, fragment);
    }
}
