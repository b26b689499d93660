/*
 * Derives the app's foreground and background state from Activity lifecycle callbacks and notifies
 * weakly held listeners. Each activity is keyed by its class name plus its hashCode. Creates and
 * destroys maintain one list, and starts and stops maintain a stack of showing activities. The
 * first start onto an empty stack reports foreground. Activities of ignored classes are never
 * pushed, so they affect neither state. A root string set by onNewPullUpFrom is kept until every
 * tracked activity has been destroyed.
 */
package cn.gardero.im.common.environment;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.gardero.im.common.log.IMLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;
import java.util.WeakHashMap;

public class ActivityStatusManager implements Application.ActivityLifecycleCallbacks {

    public interface AppStatusListener {
        void onAppIntoForeground();

        void onAppIntoBackground();
    }

    private static ActivityStatusManager sInstance;
    /**
     * Fully qualified class names, matched exactly against getClass().getName() when an activity
     * starts.
     */
    private final HashSet<String> mForegroundIgnoreActivityClassNames = new HashSet<>();
    private final List<String> mActivityNameList = new ArrayList<>();
    private final Stack<String> mShowingActivityNameStack = new Stack<>();
    private String mRecentRoot;

    /**
     * A WeakHashMap used as a weak set, so a listener that nothing else references may be dropped
     * and stop receiving events.
     */
    private final WeakHashMap<AppStatusListener, Void> mAppStatusListeners = new WeakHashMap<>();

    private ActivityStatusManager() {
    }

    private void dispatchActivityCreate(Activity activity) {
        if (null == activity) {
            return;
        }
        String name = generateName(activity);
        // A repeated create of the same instance is ignored, so the list holds each live activity
        // once.
        if (mActivityNameList.contains(name)) {
            return;
        }
        IMLog.d("IM_SDK", "ActivityStatusManager onActivityCreate " + name);
        mActivityNameList.add(name);
    }

    private void dispatchActivityDestroy(Activity activity) {
        if (null == activity) {
            return;
        }
        String name = generateName(activity);
        // Removing a name that was never tracked changes nothing, but the emptiness check still
        // runs and can clear the root.
        mActivityNameList.remove(name);
        if (mActivityNameList.isEmpty()) {
            mRecentRoot = null;
        }
        IMLog.d("IM_SDK", "ActivityStatusManager onActivityDestroy " + name + " root=" + mRecentRoot);
    }

    private void dispatchActivityStart(Activity activity) {
        if (null == activity) {
            return;
        }
        if (mForegroundIgnoreActivityClassNames.contains(activity.getClass().getName())) {
            return;
        }
        String name = generateName(activity);
        // A restart of an activity that is already showing is ignored, so it is not pushed twice
        // and does not report foreground again.
        if (mShowingActivityNameStack.contains(name)) {
            return;
        }
        IMLog.d("IM_SDK", "ActivityStatusManager onActivityStart " + name);
        mShowingActivityNameStack.push(name);
        // A size of 1 means the stack was empty before this push. Example: A starts (size 1,
        // foreground), B starts (size 2, no event), then A and B stop (size 0, background).
        if (mShowingActivityNameStack.size() == 1) {
            notifyOnAppIntoForeground();
        }
    }

    private void dispatchActivityStop(Activity activity) {
        if (null == activity) {
            return;
        }
        String name = generateName(activity);
        IMLog.d("IM_SDK", "ActivityStatusManager onActivityStop " + name);
        boolean removed = mShowingActivityNameStack.remove(name);
        // Background is reported when a stop of a showing activity empties the stack.
        if (removed && mShowingActivityNameStack.isEmpty()) {
            notifyOnAppIntoBackground();
        }
    }

    public static ActivityStatusManager getInstance() {
        if (null == sInstance) {
            synchronized (ActivityStatusManager.class) {
                if (null == sInstance) {
                    sInstance = new ActivityStatusManager();
                }
            }
        }
        return sInstance;
    }

    private void notifyOnAppIntoBackground() {
        IMLog.i("IM_SDK", "ActivityStatusManager app into background!");
        // Loops over a snapshot, so listeners can register or unregister inside the callback
        // without disturbing the loop.
        HashSet<AppStatusListener> appStatusListeners = new HashSet<>(mAppStatusListeners.keySet());
        for (AppStatusListener appStatusListener : appStatusListeners) {
            if (null != appStatusListener) {
                appStatusListener.onAppIntoBackground();
            }
        }
    }

    private void notifyOnAppIntoForeground() {
        IMLog.i("IM_SDK", "ActivityStatusManager app into foreground!");
        HashSet<AppStatusListener> appStatusListeners = new HashSet<>(mAppStatusListeners.keySet());
        for (AppStatusListener appStatusListener : appStatusListeners) {
            if (null != appStatusListener) {
                appStatusListener.onAppIntoForeground();
            }
        }
    }
    
    public void addForegroundIgnoreActivityClassName(String activityClassName) {
        if (!TextUtils.isEmpty(activityClassName)) {
            mForegroundIgnoreActivityClassNames.add(activityClassName);
        }
    }

    public void onNewPullUpFrom(String newRoot) {
        IMLog.d("IM_SDK", "ActivityStatusManager onNewPullUpFrom root=" + newRoot);
        mRecentRoot = newRoot;
    }

    @NonNull
    private static String generateName(@NonNull Object target) {
        // Example: an instance of com.example.MainActivity with hashCode 1234 becomes
        // "com.example.MainActivity1234". Instances of one class get different names when their
        // hash codes differ.
        return target.getClass().getName() + target.hashCode();
    }

    public String getRecentRoot() {
        return mRecentRoot;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        dispatchActivityCreate(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        dispatchActivityDestroy(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        dispatchActivityStart(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        dispatchActivityStop(activity);
    }

    public void registerAppStatusListener(AppStatusListener appStatusListener) {
        if (null == appStatusListener) {
            return;
        }
        // Registering the same listener twice keeps one entry, so it is notified once per
        // transition.
        mAppStatusListeners.put(appStatusListener, null);
    }

    public void unregisterAppStatusListener(AppStatusListener appStatusListener) {
        if (null == appStatusListener) {
            return;
        }
        mAppStatusListeners.remove(appStatusListener);
    }
}
