/*
 * A singleton Application.ActivityLifecycleCallbacks that tracks activities by a key made of class
 * name plus hash code. Create and destroy maintain a list of live keys whose first entry marks the
 * root activity. Start and stop maintain a stack of visible keys; the app counts as foreground
 * while that stack is non-empty, and listeners are told when it goes from empty to one entry and
 * back to empty. The current activity is held weakly, set on start and cleared on its stop or
 * destroy. Excluded classes skip only start tracking. Each method first delegates to $surgeonFlag
 * when InstrumentAPI reports support for its id.
 */
package com.r2.diablo.arch.library.base.environment;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.library.base.util.ActivityUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;
import java.util.WeakHashMap;

import app.GlobalContext;
import log.Logger3;
import process.ProcessManager;

/**
 * 跟踪主进程Activity的创建、销毁、前后台切换
 */
public class ActivityStatusManager implements Application.ActivityLifecycleCallbacks {

    private static transient ISurgeon $surgeonFlag;

    private static ActivityStatusManager sInstance;

    public static ActivityStatusManager getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "864234733")) {
            return (ActivityStatusManager) surgeon.surgeon$dispatch("864234733", new Object[0]);
        }

        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (sInstance == null) {
            synchronized (ActivityStatusManager.class) {
                if (sInstance == null) {
                    sInstance = new ActivityStatusManager();
                }
            }
        }
        return sInstance;
    }

    private ActivityStatusManager() {
    }

    /**
     * 所有需要排除的Activity的类名列表
     */
    private final HashSet<String> mExcludedClasses = new HashSet<String>();

    /**
     * Keys of activities that were created and not yet destroyed, in creation order; excluded
     * classes are recorded here too.
     */
    private final List<String> mCreatedActivities = new ArrayList<String>();
    /**
     * 所有正处于start到stop之间的activity
     */
    private final Stack<String> mStartedActivities = new Stack<String>();

    /**
     * Used as a set whose values go unused; keys are held weakly, so a listener referenced nowhere
     * else can be collected and drop out without being removed.
     */
    private final WeakHashMap<AppStatusListener, Void> mListeners = new WeakHashMap<>();

    /**
     * The last started activity outside the excluded set; cleared when that same instance stops or
     * is destroyed.
     */
    private WeakReference<Activity> mCurrentActivity;

    // app的根Activity
    private String mRootActivityKey;

    public interface AppStatusListener {
        void onAppIntoForeground();

        void onAppIntoBackground();
    }

    private void recordActivityCreate(Activity activity) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1946832618")) {
            surgeon.surgeon$dispatch("-1946832618", new Object[]{this, activity});
            return;
        }

        if (activity != null) {
            String key = getActivityKey(activity);
            // A repeated create for the same key is ignored, so it can neither add a duplicate nor
            // claim the root.
            if (mCreatedActivities.contains(key)) {
                return;
            }
            Logger3.info("ActivityStatusManager onActivityCreate " + key);
            // The root is whichever key arrives while the list is empty: if A is created and then
            // B, A is root, and once both are destroyed the next created activity becomes root.
            if (mCreatedActivities.isEmpty()) {
                mRootActivityKey = key;
            }
            mCreatedActivities.add(key);
        }
    }

    private void recordActivityDestroy(Activity activity) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2072959522")) {
            surgeon.surgeon$dispatch("2072959522", new Object[]{this, activity});
            return;
        }

        if (activity != null) {

            // Compared by identity, so only the tracked instance clears the reference.
            if (mCurrentActivity != null && activity == mCurrentActivity.get()) {
                mCurrentActivity = null;
            }

            String key = getActivityKey(activity);
            mCreatedActivities.remove(key);
            // The root is cleared only when the list empties, so destroying the root while others
            // live keeps the old key.
            if (mCreatedActivities.isEmpty()) {
                mRootActivityKey = null;
            }
            Logger3.info("ActivityStatusManager onActivityDestroy " + key + " root=" + mRootActivityKey);
        }
    }

    /**
     * 添加前台Actvity记录
     */
    private void recordActivityStart(Activity activity) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1697780742")) {
            surgeon.surgeon$dispatch("-1697780742", new Object[]{this, activity});
            return;
        }

        if (activity != null) {

            // Excluded activities neither become current nor count toward foreground.
            if (mExcludedClasses.contains(activity.getClass().getName())) {
                return;
            }

            // The current activity is replaced even when its key is already on the stack, which
            // the next check then leaves unchanged.
            mCurrentActivity = new WeakReference<>(activity);

            String key = getActivityKey(activity);
            if (mStartedActivities.contains(key)) {
                return;
            }
            Logger3.info("ActivityStatusManager onActivityStart " + key);
            mStartedActivities.push(key);

            // 表示应用切换到了前台
            if (mStartedActivities.size() == 1) {
                notifyAppIntoForeground();
            }

        }
    }

    // 移除前台栈中记录
    private void recordActivityStop(Activity activity) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1280310384")) {
            surgeon.surgeon$dispatch("-1280310384", new Object[]{this, activity});
            return;
        }

        if (activity != null) {

            if (mCurrentActivity != null && activity == mCurrentActivity.get()) {
                mCurrentActivity = null;
            }

            String key = getActivityKey(activity);
            Logger3.info("ActivityStatusManager onActivityStop " + key);
            // 可能因为是需要排除的Activity，而不存在栈里面.所以可能返回false
            boolean removed = mStartedActivities.remove(key);
            // Background is signalled only when this stop actually removed a key and left the
            // stack empty.
            if (removed && mStartedActivities.isEmpty()) {
                notifyAppIntoBackground();
            }
        }
    }

    // app从前台进入后台
    private void notifyAppIntoBackground() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-888922086")) {
            surgeon.surgeon$dispatch("-888922086", new Object[]{this});
            return;
        }

        Logger3.debug("ActivityStatusManager app into background!");
        // Iterating over a copy of the keys lets a listener add or remove listeners during its
        // callback without a ConcurrentModificationException.
        for (AppStatusListener item : new HashSet<>(mListeners.keySet())) {
            if (item != null) {
                item.onAppIntoBackground();
            }
        }
    }

    // app 从后台进入前台
    private void notifyAppIntoForeground() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-260761627")) {
            surgeon.surgeon$dispatch("-260761627", new Object[]{this});
            return;
        }

        Logger3.debug("ActivityStatusManager app into foreground!");
        for (AppStatusListener item : new HashSet<>(mListeners.keySet())) {
            if (item != null) {
                item.onAppIntoForeground();
            }
        }
    }

    /**
     * 排除不需要记录状态的Activity
     *
     * @param className 类的全名
     */
    public void addExcludedClass(String className) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-477948043")) {
            surgeon.surgeon$dispatch("-477948043", new Object[]{this, className});
            return;
        }

        if (TextUtils.isEmpty(className)) {
            return;
        }
        // Exclusion applies only to later starts; keys already on the stack stay until their stop.
        mExcludedClasses.add(className);
    }

    /**
     * 获取当前显示在前台的Acitivty
     */
    public Activity getCurrentActivity() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1763239853")) {
            return (Activity) surgeon.surgeon$dispatch("1763239853", new Object[]{this});
        }
        // Returns null when no activity has started, when the reference was cleared, or when the
        // activity has been garbage collected.
        if (mCurrentActivity != null) {
            return mCurrentActivity.get();
        }
        return null;
    }

    /**
     * 获取应用是否在前台
     */
    public boolean isAppForeground() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1354400523")) {
            return (Boolean) surgeon.surgeon$dispatch("1354400523", new Object[]{this});
        }

        // In the main process the stack decides; in any other process the answer comes from
        // ActivityUtil for the application.
        if (ProcessManager.getInstance().isMainProcess()) {
            return mStartedActivities.size() > 0;
        } else {
            return ActivityUtil.isAppInForeground(GlobalContext.getInstance().getApplication());
        }
    }

    @NonNull
    private static String getActivityKey(@NonNull Object activity) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1491674459")) {
            return (String) surgeon.surgeon$dispatch("1491674459", new Object[]{activity});
        }
        // An instance of com.example.MainActivity with hash code 12345 gets
        // "com.example.MainActivity12345", so two instances of one class differ only by hash code.
        return activity.getClass().getName() + activity.hashCode();
    }

    /**
     * 获取Root Activity的key
     */
    public String getRootActivityKey() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-330796142")) {
            return (String) surgeon.surgeon$dispatch("-330796142", new Object[]{this});
        }
        // Null until the first create, and null again after every tracked activity is destroyed.
        return mRootActivityKey;
    }

    /**
     * 添加观察者
     */
    public void addAppStatusListener(AppStatusListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "340320007")) {
            surgeon.surgeon$dispatch("340320007", new Object[]{this, listener});
            return;
        }

        if (listener == null) {
            return;
        }
        // A listener already present is kept once; the null value is only a placeholder.
        mListeners.put(listener, null);
    }

    /**
     * 移除观察者
     */
    public void removeAppStatusListener(AppStatusListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1981016946")) {
            surgeon.surgeon$dispatch("-1981016946", new Object[]{this, listener});
            return;
        }

        if (listener == null) {
            return;
        }

        mListeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1574383579")) {
            surgeon.surgeon$dispatch("1574383579", new Object[]{this, activity, savedInstanceState});
            return;
        }
        recordActivityCreate(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "964643040")) {
            surgeon.surgeon$dispatch("964643040", new Object[]{this, activity});
            return;
        }
        recordActivityStart(activity);
    }

    /**
     * Resume, pause and save-state do no tracking; they only delegate when a dispatch target
     * supports them.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1778899018")) {
            surgeon.surgeon$dispatch("1778899018", new Object[]{this, activity});
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1455389471")) {
            surgeon.surgeon$dispatch("1455389471", new Object[]{this, activity});
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "755811604")) {
            surgeon.surgeon$dispatch("755811604", new Object[]{this, activity});
            return;
        }
        recordActivityStop(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-199306894")) {
            surgeon.surgeon$dispatch("-199306894", new Object[]{this, activity, outState});
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1403746360")) {
            surgeon.surgeon$dispatch("-1403746360", new Object[]{this, activity});
            return;
        }
        recordActivityDestroy(activity);
    }
}
