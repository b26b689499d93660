/*
 * Turns fragment lifecycle callbacks into page shown, hidden and exit tracking events, with time
 * spent on the page, for fragments implementing TrackObservable. onFragmentAttached starts a timer
 * and arms a per-fragment flag. onFragmentResumed and onFragmentPaused ask isVisibleToUser, which
 * checks the fragment and its parent chain for hidden state, user-visible hint and coverage by
 * later siblings, then call dispatchVisibility. On show, markResumed reports the page once per
 * pause/resume cycle and binds the click delegate; on hide, reportEnter sends a debounced hide
 * event; a fragment being removed gets an exit event from reportLeave instead. Three WeakHashMaps
 * keyed by fragment hold the shared per-fragment state, and onFragmentDestroyed clears them.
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
import com.r2.diablo.sdk.tracker.TrackConfig;
import com.r2.diablo.sdk.tracker.TrackEvent;
import com.r2.diablo.sdk.tracker.TrackManager;
import com.r2.diablo.sdk.tracker.TrackObservable;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import com.r2.diablo.sdk.pagechain.LifecycleEventBus;
import com.r2.diablo.sdk.pagechain.PageInfo;

/**
 * 通过 Fragment 生命周期和页面可见性变化上报页面可见/不可见事件。
 */
public class FragmentVisibilityTracker {
    /** 页面埋点配置 */
    private final TrackConfig tracker;
    /** Fragment -> 开始停留时间戳（进入或可见时设置） */
    private final Map<Fragment, Long> startTimes = new WeakHashMap<>();
    /** Fragment -> 上次上报「不可见」的时间戳，用于防抖 */
    private final Map<Fragment, Long> lastReportTimes = new WeakHashMap<>();
    /** Fragment -> 是否已上报过可见（True=已可见并上报过，避免重复上报） */
    private final Map<Fragment, Boolean> pausedFlags = new WeakHashMap<>();

    /** 停留时长上限：最多 1 天（毫秒） */
    private final long maxDurationMillis = 24 * 60 * 60 * 1000L;
    /** 不可见上报防抖间隔（毫秒） */
    private final long minReportIntervalMillis = 300L;
    /** 向上追溯父 Fragment 的最大层级，防止极端嵌套 */
    private final int maxParentDepth = 5;

    /**
     * Checked at the top of every method; when it supports the method's id the call goes to
     * surgeon$dispatch instead of the local body.
     */
    static private transient  ISurgeon $surgeonFlag;

    public FragmentVisibilityTracker(TrackConfig tracker) {
        this.tracker = tracker;
    }

    /**
     * 判断 Fragment 自身是否可见：非 hidden、userVisibleHint 为 true、且未被后添加的兄弟节点覆盖。
     */
    private boolean isFragmentVisible(FragmentManager manager, Fragment fragment) {
        if (InstrumentAPI.support($surgeonFlag, "1972479211")) {
            return (Boolean)$surgeonFlag.surgeon$dispatch("1972479211", new Object[]{this, manager, fragment});
        } else {
            // All three must hold: a fragment counts as visible only when no sibling follows it in
            // its manager, it is not hidden, and its user-visible hint is true.
            return !this.isCoveredBySibling(manager, fragment) && !fragment.isHidden() && fragment.getUserVisibleHint();
        }
    }

    /**
     * 递归检查 Fragment 自身及所有父 Fragment 均可见，层数不超过 maxParentDepth。
     * 用于嵌套 Fragment 场景下，仅当链上所有 Fragment 都可见时才视为整棵树可见。
     */
    private boolean isVisibleWithParents(FragmentManager manager, Fragment fragment) {
        if (InstrumentAPI.support($surgeonFlag, "2003470225")) {
            return (Boolean)$surgeonFlag.surgeon$dispatch("2003470225", new Object[]{this, manager, fragment});
        } else {
            // Checks the given fragment and then walks up its ancestors, examining at most
            // maxParentDepth fragments in all, each against the manager that holds it. If the
            // first five all pass, the chain counts as visible even when deeper ancestors exist.
            int depth = 0;
            boolean visible;
            do {
                // Each level is checked against the manager that holds that fragment, obtained
                // from getParentFragmentManager.
                visible = this.isFragmentVisible(fragment.getParentFragmentManager(), fragment);
                if (!visible) {
                    // Stops at the first fragment in the chain that fails, returning false.
                    return visible;
                }

                fragment = fragment.getParentFragment();
                ++depth;
            } while(fragment != null && depth < this.maxParentDepth);

            // Reached only when every examined fragment passed, so the result is true.
            return visible;
        }
    }

    /**
     * 判断当前 Fragment 在 FragmentManager 中是否被「排在其后的」兄弟 Fragment 覆盖。
     * 若在列表中位于队尾（index >= size-1）则不受覆盖；否则认为被后添加的 Fragment 盖住。
     */
    private boolean isCoveredBySibling(FragmentManager manager, Fragment fragment) {
        if (InstrumentAPI.support($surgeonFlag, "-514426589")) {
            return (Boolean)$surgeonFlag.surgeon$dispatch("-514426589", new Object[]{this, manager, fragment});
        } else {
            // getFragments lists the fragments added to this manager in order, and only the
            // position of this fragment in that list is compared.
            List<Fragment> fragments = manager.getFragments();
            int size = fragments.size();
            if (size <= 0) {
                // With an empty list there is nothing to compare, so the fragment is treated as
                // uncovered.
                return false;
            } else {
                for(int i = 0; i < size; ++i) {
                    // Each pass gives the same answer, so the first pass decides: in [A, B, C], A
                    // (0 < 2) and B (1 < 2) are covered and C is not; a fragment missing from the
                    // list gets -1 and counts as covered.
                    if (fragments.indexOf(fragment) < size - 1) {
                        return true;
                    }
                }

                return false;
            }
        }
    }

    /**
     * 综合可见性判断入口：Fragment 自身可见，且若存在父 Fragment 则父链也可见。
     */
    private boolean isVisibleToUser(FragmentManager manager, Fragment fragment) {
        if (InstrumentAPI.support($surgeonFlag, "1522370689")) {
            return (Boolean)$surgeonFlag.surgeon$dispatch("1522370689", new Object[]{this, manager, fragment});
        } else {
            // The fragment itself is checked against the manager handed to the lifecycle callback.
            boolean visible = this.isFragmentVisible(manager, fragment);
            if (!visible) {
                return false;
            } else {
                Fragment parent = fragment.getParentFragment();
                // With a parent, the chain check begins at the parent and climbs further ancestors
                // from there.
                return parent == null ? visible : this.isVisibleWithParents(manager, parent);
            }
        }
    }

    /**
     * 上报「页面离开」事件：根据当前 Fragment 的 startTimes 计算停留时长并 dispatch TrackEvent。
     * 仅对实现了 TrackObservable 的 Fragment 生效。
     */
    private void reportLeave(Fragment fragment) {
        if (InstrumentAPI.support($surgeonFlag, "-2013485979")) {
            $surgeonFlag.surgeon$dispatch("-2013485979", new Object[]{this, fragment});
        } else if (fragment instanceof TrackObservable) {
            // The start time is set at attach and reset on each visible dispatch, so the duration
            // runs from the latest of those.
            Long start = this.startTimes.get(fragment);
            long duration = 0L;
            if (start != null) {
                duration = System.currentTimeMillis() - start;
            }

            // Capped at one day: a start two days back still yields 86,400,000 ms.
            duration = Math.min(duration, this.maxDurationMillis);
            // A zero duration, from a missing start or the same millisecond, sends nothing.
            if (duration > 0L) {
                TrackEvent event = TrackEvent.exitTrack(fragment, duration);
                if (event != null) {
                    event.setReported(true);
                    TrackManager.getInstance().dispatchEvent(event);
                }
            }

        }
    }

    /**
     * 上报「页面隐藏」事件：带 300ms 防抖，避免短时间内重复上报。
     * 根据 startTimes 计算时长并 dispatch TrackEvent。
     */
    private void reportEnter(Fragment fragment) {
        if (InstrumentAPI.support($surgeonFlag, "-7351159")) {
            $surgeonFlag.surgeon$dispatch("-7351159", new Object[]{this, fragment});
        } else if (fragment instanceof TrackObservable) {
            Long lastReport = this.lastReportTimes.get(fragment);
            // Debounce window of 300 ms: after a report at t=1000, a call at t=1200 is dropped and
            // one at t=1300 goes through.
            if (lastReport == null || System.currentTimeMillis() - lastReport >= this.minReportIntervalMillis) {
                Long start = this.startTimes.get(fragment);
                long duration = 0L;
                if (start != null) {
                    duration = System.currentTimeMillis() - start;
                }

                duration = Math.min(duration, this.maxDurationMillis);
                if (duration > 0L) {
                    // The hidden-page event carries the time since the start recorded by attach or
                    // the last visible dispatch.
                    TrackEvent event = TrackEvent.hidePage(fragment, duration);
                    if (event != null) {
                        event.setReported(true);
                        TrackManager.getInstance().dispatchEvent(event);
                    }
                }

                // Recorded even when the duration was zero and nothing was sent, so such a call
                // still opens a new 300 ms window.
                this.lastReportTimes.put(fragment, System.currentTimeMillis());
            }
        }
    }

    /**
     * 标记 Fragment 已恢复：更新 startTimes；若尚未上报可见，则设置已可见(true)、绑定无障碍点击代理并上报 showFragmentPage 事件。
     * 仅在 pausedFlags 为 false 时上报（避免重复上报进入）。
     */
    private void markResumed(Fragment fragment) {
        if (InstrumentAPI.support($surgeonFlag, "-1357694140")) {
            $surgeonFlag.surgeon$dispatch("-1357694140", new Object[]{this, fragment});
        } else if (fragment instanceof TrackObservable) {
            // The start resets on every visible dispatch, even when the show event is not sent
            // again.
            this.startTimes.put(fragment, System.currentTimeMillis());
            Boolean isRecord = this.pausedFlags.get(fragment);
            // A null flag (never attached while tracking, or cleared on destroy) and true both
            // skip reporting; only the false set by attach or pause lets the show event through,
            // and flipping it to true limits repeated visible dispatches to one report until the
            // next pause.
            if (isRecord != null && !isRecord) {
                this.pausedFlags.put(fragment, true);
                // Binding on each show also reaches tracked views added since the previous show.
                AccessibilityClickDelegate.getInstance().bindFragment(fragment);
                TrackEvent event = TrackEvent.showFragmentPage(fragment);
                if (event != null) {
                    event.setReported(true);
                    TrackManager.getInstance().dispatchEvent(event);
                }
            }
        }
    }

    /**
     * Fragment 附加到 Activity 时调用：登记 startTimes，设置已可见标记为 false（等待可见后再上报）。
     */
    public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
        if (InstrumentAPI.support($surgeonFlag, "-79286468")) {
            $surgeonFlag.surgeon$dispatch("-79286468", new Object[]{this, fm, f, context});
        } else {
            // Recorded for every fragment, whether or not it implements TrackObservable.
            this.startTimes.put(f, System.currentTimeMillis());
            // False arms markResumed, so the first visible dispatch after attach reports the page.
            this.pausedFlags.put(f, false);
        }
    }

    /**
     * Fragment 创建时调用：若实现 TrackObservable，向 LifecycleEventBus 通知创建。
     */
    public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
        if (InstrumentAPI.support($surgeonFlag, "-271583368")) {
            $surgeonFlag.surgeon$dispatch("-271583368", new Object[]{this, fm, f, savedInstanceState});
        } else {
            if (f instanceof TrackObservable) {
                // Sent on creation, before any visibility check.
                LifecycleEventBus.getInstance().notifyCreated(new PageInfo(f));
            }

        }
    }

    /**
     * Fragment 销毁时调用：清除 View 上绑定的 ViewVisibilityObserver，并移除该 Fragment 的所有记录。
     */
    public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        if (InstrumentAPI.support($surgeonFlag, "445036122")) {
            $surgeonFlag.surgeon$dispatch("445036122", new Object[]{this, fm, f});
        } else {
            // The observer tag is cleared only when the fragment still has a view at this point.
            if (f.getView() != null) {
                ViewVisibilityObserver.clearObserver(f.getView());
            }

            // With its entries removed, the fragment cannot be reported as shown until
            // onFragmentAttached sets its flag again.
            this.lastReportTimes.remove(f);
            this.startTimes.remove(f);
            this.pausedFlags.remove(f);
        }
    }

    /**
     * 若当前可见且未在移除，则派发不可见；随后将 pausedFlags 置为 false，
     * 若 Fragment 正在移除则上报离开。
     */
    public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
        if (InstrumentAPI.support($surgeonFlag, "1856145302")) {
            $surgeonFlag.surgeon$dispatch("1856145302", new Object[]{this, fm, f});
        } else {
            // Visibility is evaluated before the flag is reset, using the manager from the
            // callback.
            boolean visible = this.isVisibleToUser(fm, f);
            // A removing fragment skips the hide report and gets the exit report below, so one
            // pause does not send both.
            if (!f.isRemoving() && visible) {
                this.dispatchVisibility(f, false);
            }

            // Reset so the next visible dispatch reports the page again.
            this.pausedFlags.put(f, false);
            if (f.isRemoving()) {
                this.reportLeave(f);
            }

        }
    }

    /**
     * 将当前 View 绑定到 ViewVisibilityObserver，若当前被判定为可见则派发可见事件。
     */
    public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        if (InstrumentAPI.support($surgeonFlag, "1624076299")) {
            $surgeonFlag.surgeon$dispatch("1624076299", new Object[]{this, fm, f});
        } else {
            View fragmentView = f.getView();
            if (fragmentView != null) {
                // A new observer replaces any earlier one on each resume, starting with exposed
                // set to true.
                ViewVisibilityObserver.bindObserver(fragmentView, f.getClass().getSimpleName());
            }

            // A fragment that is covered by a later sibling, hidden, or has a false hint, or whose
            // parent chain fails, gets no show event from this resume.
            if (this.isVisibleToUser(fm, f)) {
                this.dispatchVisibility(f, true);
            }

        }
    }

    /**
     * 统一派发可见性：visible 为 true 表示「进入可见区域」，false 表示「离开可见区域」。
     * 可见时向 LifecycleEventBus 通知显示 并 markResumed；不可见时 reportEnter。最后设置 View 的 exposed 状态。
     */
    public void dispatchVisibility(Fragment fragment, boolean visible) {
        if (InstrumentAPI.support($surgeonFlag, "-161141229")) {
            $surgeonFlag.surgeon$dispatch("-161141229", new Object[]{this, fragment, visible});
        } else {
            if (visible) {
                if (fragment instanceof TrackObservable) {
                    // The bus is notified only for TrackObservable fragments; markResumed does the
                    // same check itself.
                    LifecycleEventBus.getInstance().notifyShown(new PageInfo(fragment));
                }

                this.markResumed(fragment);
            } else {
                // The hide path runs through the 300 ms debounce in reportEnter.
                this.reportEnter(fragment);
            }

            View fragmentView = fragment.getView();
            if (fragmentView != null) {
                // Has an effect only when an observer is bound on the root view; otherwise
                // setExposed leaves the view unchanged.
                ViewVisibilityObserver.setExposed(fragmentView, visible);
            }

        }
    }

    /**
     * Fragment 隐藏状态改变时调用：hidden 为 true 时从 LifecycleEventBus 移除该页面。
     */
    public void onFragmentHiddenChanged(@NonNull FragmentManager fm, @NonNull Fragment f, boolean hidden) {
        if (InstrumentAPI.support($surgeonFlag, "-1534943193")) {
            $surgeonFlag.surgeon$dispatch("-1534943193", new Object[]{this, fm, f, hidden});
        } else {
            if (hidden) {
                // Only hiding notifies the bus, with no TrackObservable check; becoming visible
                // again sends nothing here.
                LifecycleEventBus.getInstance().notifyDestroyed(new PageInfo(f));
            }

        }
    }
}
