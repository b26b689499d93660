/*
 * Tracks activity lifecycles for analytics. For each activity it adds up foreground time between
 * every resume and pause, dispatches an enter event on the first resume, and dispatches an exit
 * event with the summed time on destroy. Activities implementing TrackObservable also have page
 * nodes sent to PageNodeManager and LifecycleEventBus. On creation each activity also gets a
 * FragmentLifecycleListener and a started PageLifecycleTracker, both kept per activity. All state
 * sits in weak-keyed maps seeded in onActivityCreated, so an activity created before this listener
 * was registered produces no enter, duration or exit events. Activities the config marks as
 * ignored skip every step.
 */
package com.r2.diablo.sdk.tracker.listener;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.tracker.ActivityPageUtils;
import com.r2.diablo.sdk.tracker.EventDispatcher;
import com.r2.diablo.sdk.tracker.EventFactory;
import com.r2.diablo.sdk.tracker.TrackObservable;
import com.r2.diablo.sdk.tracker.TrackerConfig;

import java.util.Map;
import java.util.WeakHashMap;

import com.r2.diablo.sdk.pagechain.LifecycleEventBus;
import com.r2.diablo.sdk.pagechain.PageInfo;
import com.r2.diablo.sdk.pagechain.PageNode;
import com.r2.diablo.sdk.pagechain.PageNodeManager;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /** 热修复插桩入口 */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Supplies the ignored-page test and the page-track settings given to each
     * PageLifecycleTracker.
     */
    private final TrackerConfig config;

    /**
     * Wall-clock time of the latest resume per activity; onActivityPaused subtracts it from the
     * current time to get one foreground stretch.
     */
    private final Map<Context, Long> resumeTimes = new WeakHashMap<>();
    /**
     * Sum of foreground stretches in milliseconds, seeded to 0 at creation and read at destroy.
     * Example: resumed at 1000 and paused at 4000, then resumed at 10000 and paused at 12000,
     * gives 3000 + 2000 = 5000.
     */
    private final Map<Context, Long> durations = new WeakHashMap<>();
    /**
     * False from creation until the first resume, then true until destroy, so the enter event
     * fires once per activity instance.
     */
    private final Map<Context, Boolean> resumed = new WeakHashMap<>();
    /**
     * Holds each activity's FragmentLifecycleListener, the same object registered on its support
     * FragmentManager.
     */
    private final Map<Context, FragmentLifecycleListener> fragmentListeners = new WeakHashMap<>();
    /**
     * One PageLifecycleTracker per activity: started on creation, told of stops, then released and
     * removed on destroy.
     */
    private final Map<Context, PageLifecycleTracker> pageTrackers = new WeakHashMap<>();

    public ActivityTracker(TrackerConfig config) {
        this.config = config;
    }


    /**
     * 判断指定 Activity 是否应被忽略。
     *
     * @param activity 要检测的 Activity 实例
     * @return true  - 配置判定该 Activity 类名应忽略，跳过所有埋点逻辑；
     *         false - 正常执行生命周期埋点。
     */
    private boolean isIgnored(Activity activity) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "832315538")) {
            return (Boolean) surgeon.surgeon$dispatch("832315538", new Object[]{this, activity});
        }
        // Passes the fully qualified class name, unlike the simple names used for page nodes
        // below; a null config ignores nothing.
        String className = activity.getClass().getName();
        return config != null && config.isIgnoredPage(className);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1931430835")) {
            surgeon.surgeon$dispatch("1931430835", new Object[]{this, activity, savedInstanceState});
            return;
        }
        if (isIgnored(activity)) return;
        // 初始化时长记录
        durations.put(activity, 0L);
        // These seeded entries enable later work: onActivityPaused adds time only when a durations
        // entry exists, and onActivityResumed fires the enter event only when this entry is
        // exactly false.
        resumed.put(activity, false);

        // 注册 Fragment 回调
        registerFragmentCallbacks(activity);

        // 页面级追踪
        PageLifecycleTracker pageTracker = new PageLifecycleTracker(activity);
        pageTracker.setPageTrackConfig(config.getPageTrackConfig());
        pageTrackers.put(activity, pageTracker);
        pageTracker.start();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-378216208")) {
            surgeon.surgeon$dispatch("-378216208", new Object[]{this, activity});
            return;
        }
        if (isIgnored(activity)) return;

        // Page-chain notifications happen before the exit event and cleanup. This node uses the
        // simple class name without the page id that createPageEvent adds on resume.
        if (activity instanceof TrackObservable) {
            PageNode pageNode = new PageNode(activity, activity.getClass().getSimpleName());
            PageNodeManager.getInstance().onPageDestroyed(pageNode);
            LifecycleEventBus.getInstance().notifyDestroyed(new PageInfo(activity));
        }
        // A seeded 0 means the activity was never resumed and then paused, so no exit event is
        // sent. A missing entry gives null and is also skipped.
        Long totalDuration = durations.get(activity);

        // 上报停留时长事件
        if (totalDuration != null && totalDuration > 0) {
            EventFactory event = EventFactory.activityExit(activity, totalDuration);
            if (event != null) {
                EventDispatcher.getInstance().dispatch(event);
            }
        }

        // 清理资源
        resumeTimes.remove(activity);
        durations.remove(activity);
        resumed.remove(activity);

        // 清理页面级追踪器
        PageLifecycleTracker pageTracker = pageTrackers.remove(activity);
        if (pageTracker != null) {
            pageTracker.release();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1104802551")) {
            surgeon.surgeon$dispatch("1104802551", new Object[]{this, activity});
            return;
        }
        if (isIgnored(activity)) return;

        if (activity instanceof TrackObservable) {
            PageNode pageNode = new PageNode(activity, activity.getClass().getSimpleName());
            PageNodeManager.getInstance().onPagePaused(pageNode);
        }

        // 累加前台时长
        Long totalDuration = durations.get(activity);
        // Each pause adds now minus the latest resume time. A pause with no recorded resume or no
        // seeded total leaves the sum unchanged.
        Long resumeTime = resumeTimes.get(activity);

        if (totalDuration != null && resumeTime != null) {
            durations.put(activity,
                    totalDuration + (System.currentTimeMillis() - resumeTime));
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-499360910")) {
            surgeon.surgeon$dispatch("-499360910", new Object[]{this, activity});
            return;
        }
        if (isIgnored(activity)) return;

        // 记录新的resume时间
        resumeTimes.put(activity, System.currentTimeMillis());

        // 首次resume事件
        Boolean hasResumed = resumed.get(activity);
        // Null (activity not seen at creation) and true both skip; only the seeded false passes.
        // Setting true before dispatching stops later resumes from sending enter again.
        if (hasResumed != null && !hasResumed) {
            resumed.put(activity, true);

            VisibilityMonitor.getInstance().onActivityShown(activity);
            EventFactory event = EventFactory.activityEnter(activity);
            if (event != null) {
                EventDispatcher.getInstance().dispatch(event);
            }

        }
        if (activity instanceof TrackObservable) {
            // Unlike pause and destroy, the resume node is built through createPageEvent so it can
            // carry the page id.
            PageNode pageNode = createPageEvent(activity, activity.getClass().getSimpleName());
            PageNodeManager.getInstance().onPageResumed(pageNode);

            LifecycleEventBus.getInstance().notifyShown(new PageInfo(activity));
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1522448324")) {
            surgeon.surgeon$dispatch("-1522448324", new Object[]{this, activity});
            return;
        }
        if (isIgnored(activity)) return;

        // 通知页面级追踪器
        PageLifecycleTracker pageTracker = pageTrackers.get(activity);
        if (pageTracker != null) {
            pageTracker.onStop();
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-818413750")) {
            surgeon.surgeon$dispatch("-818413750", new Object[]{this, activity, outState});
            return;
        }
        if (isIgnored(activity)) return;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1313616888")) {
            surgeon.surgeon$dispatch("-1313616888", new Object[]{this, activity});
            return;
        }
        if (isIgnored(activity)) return;

    }

    // 构造页面节点
    private PageNode createPageEvent(Activity activity, String pageName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "268657996")) {
            return (PageNode) surgeon.surgeon$dispatch("268657996", new Object[]{this, activity, pageName});
        }

        PageNode pageNode = new PageNode(activity, pageName);

        // A null or empty id leaves the node without a page id, since TextUtils.isEmpty treats
        // both the same.
        String pageId = ActivityPageUtils.getPageId(activity);

        if (!TextUtils.isEmpty(pageId)) {
            pageNode.setPageId(pageId);
        }

        return pageNode;
    }

    /**
     * 为宿主 Activity 挂载 Fragment 生命周期监听器（仅 FragmentActivity）。
     *
     * 流程：
     * 1. 类型检查：仅 androidx.fragment.app.FragmentActivity 及其子类支持 Fragment；
     *    AppCompatActivity 已继承 FragmentActivity，同样生效。
     * 2. 获取 supportFragmentManager。
     * 3. 创建并缓存 FragmentLifecycleListener：每个 Activity 对应一个弱引用 Map 条目。
     * 4. 注册回调：registerFragmentLifecycleCallbacks(listener, true)，
     *    其中 true 表示"递归注册到子 Fragment"。
     *
     * @param activity 已创建的 Activity 实例
     */
    private void registerFragmentCallbacks(Activity activity) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-444927696")) {
            surgeon.surgeon$dispatch("-444927696", new Object[]{this, activity});
            return;
        }
        // 仅 FragmentActivity 及其子类支持 Fragment 管理
        if (activity instanceof FragmentActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();

            FragmentLifecycleListener listener = new FragmentLifecycleListener(config);

            // WeakHashMap 保证 Activity 销毁时 listener 可被回收
            fragmentListeners.put(activity, listener);

            // true = 递归注册到所有子 Fragment，避免嵌套 Fragment 漏回调
            fragmentManager.registerFragmentLifecycleCallbacks(listener, true);
        }
    }
}
