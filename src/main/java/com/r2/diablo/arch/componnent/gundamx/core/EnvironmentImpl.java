/*
 * Tracks live activities grouped by Android task id and routes fragment, dialog and notification
 * requests to collaborators that are injected through setters. mTaskArray maps each task id to a
 * stack of its activities, and mTaskIdStack orders those task ids with the most recently touched
 * task on top; the push and remove methods update both together. Each fragment or dialog start
 * first asks the interceptor whether it claims the tag, and otherwise goes to the FragmentCenter,
 * while the NoIntercept variants go straight to the center. The fragment center and notification
 * center must be set before the methods that use them are called.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.Iterator;
import java.util.Stack;

public final class EnvironmentImpl implements Environment {
    /**
     * Task id to activity stack; entries are created lazily on push and removed once their stack
     * empties through removeActivity.
     */
    SparseArray<Stack<Activity>> mTaskArray = new SparseArray<Stack<Activity>>();
    /**
     * Task ids in recency order, each id held at most once, top is the task of the last pushed
     * activity.
     */
    Stack<Integer> mTaskIdStack = new Stack<Integer>();
    FragmentInterceptor mInterceptor;
    ResourceInterceptor mResourceInterceptor;
    /**
     * Last activity passed to pushToActivityStack; it is also the fallback answer of
     * getCurrentActivity once every stack is empty.
     */
    Activity mCurrentActivity;
    FragmentCenter mFragmentCenter;
    NotificationCenter mNotificationCenter;
    Context mApplicationContext;

    EnvironmentImpl() {

    }

    /**
     * Moves taskId to the top, or adds it there if absent. Pushing 3 onto [1, 3, 5] gives [1, 5,
     * 3], while pushing 5 leaves it unchanged through the early return.
     */
    private void pushToTaskIdStack(int taskId) {
        Integer id = taskId;
        if (mTaskIdStack.size() == 0) {
            mTaskIdStack.push(id);
        } else {
            Integer peekId = mTaskIdStack.peek();
            // The Integer is unboxed here, so this compares values, not references.
            if (peekId == taskId) {
                return;
            } else {
                removeToTaskIdStack(taskId);
                mTaskIdStack.push(id);
            }
        }
    }

    /**
     * Removes only the first matching id; the push logic keeps ids unique, so one is enough.
     */
    private void removeToTaskIdStack(int taskId) {
        for (Iterator<Integer> iterator = mTaskIdStack.iterator(); iterator.hasNext(); ) {
            if (iterator.next() == taskId) {
                iterator.remove();
                return;
            }
        }
    }

    @Override
    public synchronized void finishAllActivities() {
        try {
            // Stacks are emptied but their keys stay in mTaskArray, so getActivityStackSize
            // reports 0 afterwards while size() of the array does not.
            for (int i = 0; i < mTaskArray.size(); i++) {
                int keyAt = mTaskArray.keyAt(i);
                Stack<Activity> activities = mTaskArray.get(keyAt);
                if (activities != null) {
                    for (Iterator<Activity> it = activities.iterator(); it.hasNext();) {
                        Activity activity = it.next();
                        // The activity is removed through the iterator before finish() is called,
                        // so the stack is never modified while it is being iterated.
                        it.remove();
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }
                removeToTaskIdStack(keyAt);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public synchronized int getActivityStackSize() {
        int count = 0;
        for (int i = 0; i < mTaskArray.size(); i++) {
            int keyAt = mTaskArray.keyAt(i);
            Stack<Activity> activities = mTaskArray.get(keyAt);
            if (activities != null) {
                count += activities.size();
            }
        }
        return count;
    }

    @Override
    public synchronized Activity getCurrentActivity() {
        Activity current = null;
        // With no activities tracked, falls back to the last pushed activity even if it has since
        // been removed or finished.
        if (getActivityStackSize() == 0) {
            current = mCurrentActivity;
        } else {
            // Otherwise the answer is the top activity of the most recently touched task.
            Integer peekKey = mTaskIdStack.peek();
            Stack<Activity> activitys = mTaskArray.get(peekKey);
            if (activitys != null) {
                current = activitys.peek();
            }
        }

        return current;
    }

    @Override
    public void installResources(Context app, Resources newResource) {
        if (mResourceInterceptor != null) {
            mResourceInterceptor.installResource(app, newResource);
        }
    }

    @Override
    public synchronized Activity popActivityStack() {
        if (mTaskArray.size() == 0) {
            return null;
        }
        Activity topActivity = mCurrentActivity;
        removeActivity(mCurrentActivity);

        return topActivity;
    }

    @Override
    public synchronized void pushToActivityStack(Activity activity) {
        // The task id is read at push time and read again in removeActivity, so both calls look up
        // the same stack only while getTaskId() stays the same.
        int taskId = activity.getTaskId();
        if (mTaskArray.get(taskId) == null) {
            mTaskArray.put(taskId, new Stack<Activity>());
        }

        mTaskArray.get(taskId).push(activity);
        // Pushing into a task that is lower in the order brings that task back to the top.
        pushToTaskIdStack(taskId);
        mCurrentActivity = activity;
    }

    @Override
    public synchronized void pushToActivityStackIfNeed(Activity activity) {
        if (mTaskArray.size() > 0) {
            removeActivity(activity);
        }
        pushToActivityStack(activity);
    }

    @Override
    public synchronized void removeActivity(Activity activity) {
        if (mTaskArray.size() == 0) {
            return;
        }
        int taskId = activity.getTaskId();
        Stack<Activity> activityStack = mTaskArray.get(taskId);
        if (activityStack != null && activityStack.size() > 0) {
            // Stack.remove drops only the first equal entry, wherever it sits in the stack.
            activityStack.remove(activity);
            // An emptied task is dropped from both structures, so the task order never refers to a
            // missing stack.
            if (activityStack.size() == 0) {
                mTaskArray.remove(taskId);
                removeToTaskIdStack(taskId);
            }
        }
    }

    @Override
    public void sendNotification(Notification2 notification) {
        mNotificationCenter.post(notification);
    }

    @Override
    public void startDialogFragment(String tag, Bundle args) {
        startDialogFragment(tag, args, null);
    }

    @Override
    public void startFragment(String tag) {
        startFragment(tag, null);
    }

    @Override
    public void startFragmentForResult(String tag, IResultListener resultTo) {
        startFragmentForResult(tag, null, resultTo);
    }

    @Override
    public void startFragmentWithFlag(String tag, Bundle args, int flags) {
        // The interceptor is optional; when it is absent or declines the tag, the FragmentCenter
        // handles the request.
        if (mInterceptor != null && mInterceptor.needInterceptFragment(tag, args)) {
            mInterceptor.interceptFragmentWithFlags(tag, args, flags);
        } else {
            mFragmentCenter.startFragmentWithFlags(tag, args, flags);
        }
    }

    @Override
    public void startFragmentWithPop(String tag) {
        startFragmentWithPop(tag, null);
    }

    @Override
    public void sendNotification(String eventName) {
        mNotificationCenter.post(Notification2.create(eventName));
    }

    @Override
    public void startDialogFragment(String tag, Bundle args, IResultListener resultTo) {
        if (mInterceptor != null && mInterceptor.needInterceptFragment(tag, args)) {
            mInterceptor.interceptDialogFragment(tag, args, resultTo);
        } else {
            mFragmentCenter.showDialog(tag, args, resultTo);
        }
    }

    @Override
    public void startFragment(String tag, Bundle args) {
        // Goes through startFragmentForResult with no listener, so the interceptor check still
        // applies.
        startFragmentForResult(tag, args, null);
    }

    @Override
    public void startFragmentForResult(String tag, Bundle args, IResultListener resultTo) {
        if (mInterceptor != null && mInterceptor.needInterceptFragment(tag, args)) {
            mInterceptor.interceptFragment(tag, args, resultTo);
        } else {
            mFragmentCenter.startFragment(tag, args, resultTo);
        }
    }

    @Override
    public void startFragmentWithPop(String tag, Bundle args) {
        // 8 is the pop-fragment bit of the activity mode flags
        if (args == null) {
            args = new Bundle();
            args.putInt("extra_ba_mode", 8);
        } else {
            // Existing mode bits are kept by OR-ing; an incoming mode of 2 becomes 10. The
            // caller's Bundle is modified in place.
            args.putInt("extra_ba_mode", 8 | args.getInt("extra_ba_mode", 0));
        }
        startFragmentForResult(tag, args, null);
    }

    @Override
    public void sendNotification(String eventName, Bundle bundle) {
        mNotificationCenter.post(Notification2.createWithData(eventName, bundle));
    }

    @Override
    public synchronized SparseArray<Stack<Activity>> getActivityStack() {
        return mTaskArray;
    }

    @Override
    public Context getApplicationContext() {
        return mApplicationContext;
    }

    @Override
    public BaseDialogFragment loadDialogFragment(String tag) {
        return mFragmentCenter.createDialogFragment(tag);
    }

    @Override
    public BaseFragment loadFragment(String tag) {
        return mFragmentCenter.createFragment(tag);
    }

    @Override
    public void reInitFragment(BaseFragment fragment) {
        // Attaches this environment to a fragment that was created or restored without going
        // through loadFragment.
        fragment.setEnvironment(this);
    }

    @Override
    public void registerNotification(String eventName, INotify listener) {
        mNotificationCenter.addListener(eventName, listener);
    }

    @Override
    public void setApplicationContext(Context context) {
        this.mApplicationContext = context;
    }

    @Override
    public void setFragmentCenter(FragmentCenter center) {
        this.mFragmentCenter = center;
    }

    @Override
    public void setInterceptor(FragmentInterceptor interceptor) {
        this.mInterceptor = interceptor;
    }

    @Override
    public void setNotificationCenter(NotificationCenter center) {
        this.mNotificationCenter = center;
    }

    @Override
    public void setResourceInterceptor(ResourceInterceptor interceptor) {
        this.mResourceInterceptor = interceptor;
    }

    @Override
    public void startDialogFragmentNoIntercept(String tag, Bundle args, IResultListener resultTo) {
        mFragmentCenter.showDialog(tag, args, resultTo);
    }

    @Override
    public void startFragmentForResultNoIntercept(String tag, Bundle args, IResultListener resultTo) {
        mFragmentCenter.startFragment(tag, args, resultTo);
    }

    @Override
    public void startFragmentWithFlagNoIntercept(String tag, Bundle args, int flags) {
        mFragmentCenter.startFragmentWithFlags(tag, args, flags);
    }

    @Override
    public void unregisterNotification(String eventName, INotify listener) {
        mNotificationCenter.removeListener(eventName, listener);
    }
}
