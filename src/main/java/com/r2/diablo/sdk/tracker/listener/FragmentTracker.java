/*
 * Computes fragment visibility and on-screen time for analytics from the fragment lifecycle
 * callbacks forwarded to it. onFragmentAttached seeds a start time and a not-yet-shown flag.
 * onFragmentResumed and onFragmentPaused test effective visibility: last in its manager's list,
 * not hidden, user-visible hint, and the same for up to five ancestors. Changes go through
 * dispatchVisibleChange, which records a new start time and maybe an enter event on show, or a
 * throttled hidden-duration event on hide. A pause while removing reports the removal duration
 * instead. Duration events are limited to TrackObservable fragments and capped at 24 hours;
 * onFragmentDestroyed drops the per-fragment state.
 */
package com.r2.diablo.sdk.tracker.listener;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.tracker.EventDispatcher;
import com.r2.diablo.sdk.tracker.EventFactory;
import com.r2.diablo.sdk.tracker.TrackObservable;
import com.r2.diablo.sdk.tracker.TrackerConfig;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import com.r2.diablo.sdk.pagechain.LifecycleEventBus;
import com.r2.diablo.sdk.pagechain.PageInfo;

/**
 * Fragment 生命周期追踪器。
 * <p>
 * 接收 attach / create / resume / pause / destroy / detach 回调，
 * 根据 Fragment 的可见性计算前台停留时长，并在合适时机生成埋点事件。
 * <p>
 * 核心能力：
 * 1. 可见性判定（隐藏标志 + UserVisibleHint + 堆栈位置 + 父链遍历）；
 * 2. 嵌套可见性传播：父链不可见时，子 Fragment 也判定为不可见；
 * 3. 时长上限：单次计算最大 24h；
 * 4. 隐藏上报去重：300ms 内不重复上报。
 * <p>
 * 事件经 {@link EventDispatcher} 分发。
 */
public class FragmentTracker {

    /** 热修复插桩入口 */
    private static transient ISurgeon $surgeonFlag;

    // ------------------- 核心组件 -------------------
    private final TrackerConfig config;

    // ------------------- 状态管理 -------------------
    /** 记录每个 Fragment 最后一次进入前台的时间戳（WeakHashMap 确保内存安全） */
    private final Map<Fragment, Long> resumeTimes = new WeakHashMap<>();

    /** 记录每个 Fragment 最后一次上报隐藏事件的时间戳，用于去重 */
    private final Map<Fragment, Long> lastReportTimes = new WeakHashMap<>();

    /** 记录每个 Fragment 是否已上报过首次显示事件，避免重复上报 */
    private final Map<Fragment, Boolean> resumed = new WeakHashMap<>();

    /** 时长计算最大值（24小时），防止异常值导致的数据错误 */
    private final long maxDuration = 24 * 60 * 60 * 1000L;
    
    /** 隐藏事件上报最小间隔（300ms），防止快速切换导致的重复上报 */
    private final long minInterval = 300L;

    /** 父链向上检查的最大层数 */
    private final int maxDepth = 5;

    /**
     * 构建 Fragment 追踪器。
     *
     * @param config 全局追踪配置
     */
    public FragmentTracker(TrackerConfig config) {
        this.config = config;
    }

    /**
     * --------------------「可见性判定」--------------------
     * 三重条件联合判定 Fragment 是否对用户可见：
     * 1. 根条件：isStacked 排除被新 Fragment 压在栈底；
     * 2. 实际可见：!isHidden() 排除 hide/show 后的逻辑隐藏；
     * 3. 用户可见：getUserVisibleHint() 排除 ViewPager 预加载；
     *
     * @param fragment 待检测 Fragment
     * @return true - 当前对用户可见
     */
    private boolean isVisible(FragmentManager fragmentManager, Fragment fragment) {
        // As in every method here except the constructor, an accepting InstrumentAPI.support check
        // hands the call to the patch and skips the body below.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1972479211")) {
            return (Boolean) surgeon.surgeon$dispatch("1972479211", new Object[]{this, fragmentManager, fragment});
        }
        // 检查是否被遮挡
        if (isStacked(fragmentManager, fragment)) return false;

        // 检查实际可见
        boolean isActuallyVisible = !fragment.isHidden();

        // 检查用户可见
        boolean hasUserVisibleHint = fragment.getUserVisibleHint();

        // Both flags must hold. Example: a fragment that is last in its list but hidden gives true
        // && false, so false.
        return isActuallyVisible && hasUserVisibleHint;
    }


    /**
     * 判断 Fragment 是否不在管理器 Fragment 列表的末位（即被上方 Fragment 遮挡）。
     *
     * @param fragmentManager Fragment 所属管理器
     * @param fragment        待检测 Fragment
     * @return true - 当前不在列表末位，应抑制埋点
     */
    private boolean isStacked(FragmentManager fragmentManager, Fragment fragment) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-514426589")) {
            return (Boolean) surgeon.surgeon$dispatch("-514426589", new Object[]{this, fragmentManager, fragment});
        }
        // The order of getFragments() decides stacking: only the last entry counts as on top.
        List<Fragment> fragments = fragmentManager.getFragments();
        int size = fragments.size();

        // An empty list means nothing covers the fragment, so it is not stacked.
        if (size <= 0) return false;

        // 判断当前 Fragment 是否在栈中的位置
        for (int i = 0; i < size; i++) {
            // 检查上方是否存在 Fragment
            int index = fragments.indexOf(fragment);
            // Example: with three fragments, indices 0 and 1 give true and index 2 falls through
            // to false. A fragment absent from the list has index -1, which is below size - 1, so
            // it also counts as stacked.
            if (index < size - 1) return true;
        }
        return false;
    }

    /**
     * ------------------- 父子关系 可见性传播 -------------------
     *
     * 先检查当前 Fragment 是否直接可见，再沿父链向上检查，最多 maxDepth 层。
     *
     * @param fragmentManager Fragment 所属管理器
     * @param fragment        当前 Fragment
     * @return true - 当前 Fragment 完全可见
     */
    private boolean isEffectivelyVisible(FragmentManager fragmentManager, Fragment fragment) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1522370689")) {
            return (Boolean) surgeon.surgeon$dispatch("1522370689", new Object[]{this, fragmentManager, fragment});
        }
        // 检查自身直接可见性
        boolean selfVisible = isVisible(fragmentManager, fragment);
        // A hidden or covered fragment fails here without its parents being walked.
        if (!selfVisible) return false;

        // 检查父 Fragment（如果存在）
        Fragment parent = fragment.getParentFragment();
        // A fragment with no parent is decided by its own visibility alone.
        if (parent == null) return true;

        // Each ancestor is checked against the manager that holds it.
        return isVisibleUpTree(fragmentManager, parent);
    }


    /**
     * ------------------- 向上检查父 Fragment -------------------
     * 沿父链逐层检查可见性，最多 maxDepth 层
     *
     * @param fragmentManager Fragment 所属管理器
     * @param fragment        当前 Fragment
     * @return true - 检查范围内的每一层都可见
     */
    private boolean isVisibleUpTree(FragmentManager fragmentManager, Fragment fragment) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2003470225")) {
            return (Boolean) surgeon.surgeon$dispatch("2003470225", new Object[]{this, fragmentManager, fragment});
        }
        Fragment current = fragment;
        int depth = 0;

        do {
            // Any failing ancestor makes the whole chain invisible, so a child inside a hidden or
            // covered parent is never reported as shown.
            if (!isVisible(current.getParentFragmentManager(), current)) return false;

            current = current.getParentFragment();
            depth++;
            // 最多检查 maxDepth 层
        } while (current != null && depth < maxDepth);

        // Reaching here means every examined level passed. The walk starts at depth 0 with the
        // given fragment, normally the direct parent, and examines at most five levels; a sixth
        // ancestor and above are not checked and count as visible.
        return true;
    }

    /**
     * --------------------「移除时长上报」--------------------
     * Fragment 被移除时，上报自最后一次进入前台以来的时长。
     *
     * @param fragment 正在移除的 Fragment
     */
    private void reportResumeDuration(Fragment fragment) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2013485979")) {
            surgeon.surgeon$dispatch("-2013485979", new Object[]{this, fragment});
            return;
        }
        // 只处理需要追踪的 Fragment
        if (!(fragment instanceof TrackObservable)) return;

        // 计算实际 resume 累积时长
        Long startTime = resumeTimes.get(fragment);
        // The start time is the later of attach or the last markShown, and with no entry the
        // duration is 0 and nothing is sent. Unlike reportHiddenDuration, this path has no 300 ms
        // throttle and does not touch lastReportTimes.
        long rawDuration = startTime != null ? System.currentTimeMillis() - startTime : 0;

        // 应用最大值限制
        long durationLimit = Math.min(rawDuration, maxDuration);

        // 创建移除时长事件
        if (durationLimit > 0) {
            // Example: a start 30 hours ago gives 108,000,000 ms, clamped to 86,400,000. A start
            // time later than now gives a negative value and no event.
            EventFactory lifecycleEvent = EventFactory.fragmentRemoved(fragment, durationLimit);
            if (lifecycleEvent != null) {
                lifecycleEvent.setFromFragment(true);
                EventDispatcher.getInstance().dispatch(lifecycleEvent);
            }
        }
    }


    /**
     * --------------------「隐藏上报」--------------------
     * 页面从显示变为隐藏时上报停留时长，300ms 内不重复上报。
     */
    private void reportHiddenDuration(Fragment fragment) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-7351159")) {
            surgeon.surgeon$dispatch("-7351159", new Object[]{this, fragment});
            return;
        }
        // 检查是否是目标 Fragment
        if (!(fragment instanceof TrackObservable)) return;

        // 记录最后上报时间
        Long lastReport = lastReportTimes.get(fragment);

        // 判定最小间隔时间是否满足（300ms 内不重复上报）
        if (lastReport != null && (System.currentTimeMillis() - lastReport < minInterval)) return;

        // 计算实际 resume 累积时长
        Long startTime = resumeTimes.get(fragment);
        // Calls that reach here passed the throttle. After a report at t=1000, a hide at 1200
        // returned early (200 < 300) while one at 1350 proceeds (350 >= 300). A fragment's first
        // hide has no entry and always proceeds.
        long rawDuration = startTime != null ? System.currentTimeMillis() - startTime : 0;
        // 应用最大值限制
        long durationLimit = Math.min(rawDuration, maxDuration);

        // The duration runs from the last start time, which hiding does not reset. The report
        // timestamp is refreshed after this block even when no event is sent, so a zero-length
        // hide still opens a new 300 ms window.
        if (durationLimit > 0) {
            EventFactory event = EventFactory.fragmentHidden(fragment, durationLimit);
            if (event != null) {
                event.setFromFragment(true);
                EventDispatcher.getInstance().dispatch(event);
            }
        }
        // 重置最后上报时间
        lastReportTimes.put(fragment, System.currentTimeMillis());

    }


    /**
     * 记录进入前台时间，首次可见时上报显示事件。
     *
     * <p>使用 resumed Map 保证同一 Fragment 只上报一次。
     *
     * @param fragment 可见的 Fragment
     */
    private void markShown(Fragment fragment) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1357694140")) {
            surgeon.surgeon$dispatch("-1357694140", new Object[]{this, fragment});
            return;
        }
        if (!(fragment instanceof TrackObservable)) return;

        // Every call restarts the clock used by later hidden and removal reports, even when no
        // enter event follows.
        resumeTimes.put(fragment, System.currentTimeMillis());

        Boolean hasResumed = resumed.get(fragment);

        // 首次可见事件
        if (hasResumed != null && !hasResumed) {
            // Only an explicit false gets here; null (never attached or already destroyed) skips.
            // onFragmentAttached and every onFragmentPaused set false, so an enter event follows
            // the first visible show after attach and after each pause. Setting true first stops
            // repeat shows before the next pause.
            resumed.put(fragment, true);
            // its tagged views report their clicks from now on
            AccessibilityClickDelegate.getInstance().bindFragment(fragment);

            VisibilityMonitor.getInstance().onFragmentShown(fragment);
            EventFactory event = EventFactory.fragmentEnter(fragment);
            if (event != null) {
                event.setFromFragment(true);
                EventDispatcher.getInstance().dispatch(event);
            }
        }
    }

    // ==================== 生命周期回调处理 ====================

    /**
     * --------------------「添加持有」--------------------
     * 记录 attach 时间并重置首次可见标记
     */
    public void onFragmentAttached(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, @NonNull Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-79286468")) {
            surgeon.surgeon$dispatch("-79286468", new Object[]{this, fragmentManager, fragment, context});
            return;
        }
        // 记录 attach 时间
        resumeTimes.put(fragment, System.currentTimeMillis());
        // Without this false entry markShown never sends the enter event for the fragment.
        resumed.put(fragment, false);

    }

    /**
     * ------------------- Fragment 创建分发 LifecycleEventBus 事件 -------------------
     */
    public void onFragmentCreated(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, @Nullable Bundle savedInstanceState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-271583368")) {
            surgeon.surgeon$dispatch("-271583368", new Object[]{this, fragmentManager, fragment, savedInstanceState});
            return;
        }
        if (fragment instanceof TrackObservable) {
            LifecycleEventBus.getInstance().notifyCreated(new PageInfo(fragment));
        }
    }

    /**
     * ------------------- 销毁处理（解绑视图 & 清理状态） -------------------
     */
    public void onFragmentDestroyed(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "445036122")) {
            surgeon.surgeon$dispatch("445036122", new Object[]{this, fragmentManager, fragment});
            return;
        }
        // Undoes the binding made in onFragmentResumed; a fragment whose view is already gone
        // skips it.
        if (fragment.getView() != null) {
            ViewVisibilityObserver.clearObserver(fragment.getView());
        }

        // 清理状态
        lastReportTimes.remove(fragment);
        // With these entries gone, markShown finds no flag and sends no enter event until
        // onFragmentAttached seeds it again.
        resumeTimes.remove(fragment);
        resumed.remove(fragment);
    }


    public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1856145302")) {
            surgeon.surgeon$dispatch("1856145302", new Object[]{this, fm, f});
            return;
        }
        // 可见且未移除时上报隐藏；移除时上报移除时长
        boolean isVisible = isEffectivelyVisible(fm, f);

        // Visibility is tested before any state changes. A visible fragment that is not being
        // removed sends the hidden report; a removing one skips it, so only the removal duration
        // below is reported.
        if (!f.isRemoving() && isVisible) {
            dispatchVisibleChange(f, false);
        }

        // Reset for every fragment, so its next visible resume is treated as a first show.
        resumed.put(f, false);

        if (f.isRemoving()) {
            // Reported whether or not the fragment was visible, measured from the latest start
            // time.
            reportResumeDuration(f);
        }

    }


    /**
     * ------------------- 显示处理 -------------------
     * 绑定视图，完全可见时按显示处理
     */
    public void onFragmentResumed(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1624076299")) {
            surgeon.surgeon$dispatch("1624076299", new Object[]{this, fragmentManager, fragment});
            return;
        }
        // The view is bound before the visibility test, so the page name is attached even to
        // fragments that turn out covered or hidden.
        View view = fragment.getView();

        // 为页面视图绑定页面名
        if (view != null) {
            ViewVisibilityObserver.bindObserver(view, fragment.getClass().getSimpleName());
        }

        // 完全可见时上报显示
        boolean isVisible = isEffectivelyVisible(fragmentManager, fragment);
        // Example: a child with a false user-visible hint, or under a hidden parent, resumes
        // without a show notification or a start-time update.
        if (isVisible) {
            dispatchVisibleChange(fragment, true);
        }

    }


    /**
     * 统一处理显示/遮挡两种状态切换。
     *
     * @param fragment 发生状态变化的 Fragment
     * @param visible  true - 刚由隐藏变为可见；false - 刚由可见变为隐藏
     */
    public void dispatchVisibleChange(Fragment fragment, boolean visible) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-161141229")) {
            surgeon.surgeon$dispatch("-161141229", new Object[]{this, fragment, visible});
            return;
        }
        // Show path: the bus notification comes before markShown, and both only act for
        // TrackObservable fragments.
        if (visible) {
            if (fragment instanceof TrackObservable) {
                LifecycleEventBus.getInstance().notifyShown(new PageInfo(fragment));
            }
            markShown(fragment);   // 记录时间，首次可见时上报
        } else {
            // Hide path reports time since the last start, subject to the 300 ms throttle, and
            // leaves the start time as it is.
            reportHiddenDuration(fragment); // 隐藏上报
        }

        // 同步视图可见状态
        View view = fragment.getView();
        if (view != null) {
            // Exposure follows the requested state for any fragment with a view, including ones
            // that are not TrackObservable.
            ViewVisibilityObserver.setExposed(view, visible);
        }

    }

    /**
     * removing 为 true 时通过 LifecycleEventBus 发布销毁事件
     */
    public void onFragmentDetached(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, boolean removing) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1534943193")) {
            surgeon.surgeon$dispatch("-1534943193", new Object[]{this, fragmentManager, fragment, removing});
            return;
        }
        // Unlike the created and shown notifications, this one is not limited to TrackObservable
        // fragments; a detach with removing false sends nothing.
        if (removing) {
            LifecycleEventBus.getInstance().notifyDestroyed(new PageInfo(fragment));
        }
    }


}
