/*
 * Declares the framework's environment contract: managing an activity stack, starting fragments
 * and dialog fragments by string tag with optional Bundle, flags or result listener, and posting
 * or subscribing to notifications by event name. The fragment center, notification center and both
 * interceptors are supplied through setters.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.Stack;

/** The framework's environment: activity stack, fragment start, notifications (EnvironmentImpl). */
public interface Environment {
    void finishAllActivities();

    int getActivityStackSize();

    Activity getCurrentActivity();

    void installResources(Context app, Resources newResource);

    Activity popActivityStack();

    void pushToActivityStack(Activity activity);

    void pushToActivityStackIfNeed(Activity activity);

    void removeActivity(Activity activity);

    void sendNotification(Notification2 notification);

    void sendNotification(String eventName);

    void sendNotification(String eventName, Bundle bundle);

    /**
     * The shorter overloads here and below differ only in leaving out the Bundle or the
     * IResultListener.
     */
    void startDialogFragment(String tag, Bundle args);

    void startDialogFragment(String tag, Bundle args, IResultListener resultTo);

    void startFragment(String tag);

    void startFragment(String tag, Bundle args);

    void startFragmentForResult(String tag, IResultListener resultTo);

    void startFragmentForResult(String tag, Bundle args, IResultListener resultTo);

    void startFragmentWithFlag(String tag, Bundle args, int flags);

    void startFragmentWithPop(String tag);

    void startFragmentWithPop(String tag, Bundle args);

    /**
     * Activities are kept as several stacks filed under int keys in a SparseArray, not as one
     * list.
     */
    SparseArray<Stack<Activity>> getActivityStack();

    Context getApplicationContext();

    BaseDialogFragment loadDialogFragment(String tag);

    BaseFragment loadFragment(String tag);

    void reInitFragment(BaseFragment fragment);

    void registerNotification(String eventName, INotify listener);

    void unregisterNotification(String eventName, INotify listener);

    void setApplicationContext(Context context);

    void setFragmentCenter(FragmentCenter center);

    void setInterceptor(FragmentInterceptor interceptor);

    void setNotificationCenter(NotificationCenter center);

    void setResourceInterceptor(ResourceInterceptor interceptor);

    /**
     * Takes exactly the fields a DialogOperation holds (tag, args, listener).
     */
    void startDialogFragmentNoIntercept(String tag, Bundle args, IResultListener resultTo);

    /**
     * Takes exactly the fields of a FragmentOperation of TYPE_FOR_RESULT.
     */
    void startFragmentForResultNoIntercept(String tag, Bundle args, IResultListener resultTo);

    /**
     * Takes exactly the fields of a FragmentOperation of TYPE_WITH_FLAG.
     */
    void startFragmentWithFlagNoIntercept(String tag, Bundle args, int flags);
}
