/*
 * Obtains an ID from a subclass and delivers it to callbacks, retrying on a delayed task until the
 * ID appears or each callback's deadline passes. getIDSafely caches the first non-empty result in
 * mID. getID(callback, timeout) answers at once when it can and otherwise queues the callback with
 * its deadline. One delayed runnable serves all queued callbacks: it is posted when the map goes
 * from empty to non-empty, and it reposts itself while callbacks remain.
 */
package com.r2.diablo.base.cloudmessage;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import executor.ThreadUtils;

/**
 * 基础ID工具类，封装了获取ID的操作，提供了超时机制
 */
public abstract class AbsIDUtil {

    private static final int DEFAULT_TRY_GET_ID_INTERVAL_MS = 500;
    private int mTryGetIDIntervalMS = DEFAULT_TRY_GET_ID_INTERVAL_MS;
    /**
     * Guarded by its own monitor. Keys are callbacks, so registering the same callback twice keeps
     * one entry with the latest deadline.
     */
    private final Map<GetIDCallback, TimeArg> mCallbacks = new HashMap<>();
    protected volatile String mID;

    public interface GetIDCallback {
        void onSuccess(String id);
        /**
         * 获取ID超时
         *  @param timeout 超时值(秒)
         */
        void onTimeout(int timeout);
        void onFailed(Exception e);
    }

    /**
     * 由子类实现的获取ID函数逻辑
     */
    protected abstract String getIDImpl();

    /**
     * Locks on this, not on mCallbacks. Exceptions from getIDImpl are printed and swallowed,
     * leaving mID empty so the next call retries.
     */
    private synchronized String getIDSafely() {
        if (TextUtils.isEmpty(mID)){
            try{
                mID = getIDImpl();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return mID;
    }

    private void scheduleTaskForGetID(GetIDCallback callback, int timeoutSec, long deadline) {
        synchronized (mCallbacks) {
            // Posting only on empty-to-non-empty lets new callbacks join the pending retry instead
            // of adding another task.
            if (mCallbacks.isEmpty()) {
                ThreadUtils.postDelayed(mTryGetIDIntervalMS, mTryGetIDRunnable);
            }
            mCallbacks.put(callback, new TimeArg(timeoutSec, deadline));
        }
    }

    private Runnable mTryGetIDRunnable = new Runnable(){

        @Override
        public void run() {
            try { //获取ID出错的时候通知全部任务
                String id = getIDSafely();
                if (!TextUtils.isEmpty(id)) {
                    synchronized (mCallbacks) {
                        for (GetIDCallback callback: mCallbacks.keySet()) {
                            callback.onSuccess(id);
                        }
                        mCallbacks.clear();
                    }
                } else {
                    synchronized (mCallbacks) {
                        Iterator<Map.Entry<GetIDCallback, TimeArg>> iterator = mCallbacks.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<GetIDCallback, TimeArg> next = iterator.next();
                            GetIDCallback callback = next.getKey();
                            TimeArg timeArg = next.getValue();
                            // With timeoutSec 3, the deadline is now+3000 ms. At a 500 ms
                            // interval, the run near 3500 ms is the first past it and calls
                            // onTimeout(3).
                            if (System.currentTimeMillis() > timeArg.deadline) {
                                callback.onTimeout(timeArg.timeoutSec);
                                iterator.remove();
                            }
                        }
                        if (!mCallbacks.isEmpty()) {
                            // Reads the current interval, so setTryGetIDIntervalMS affects later
                            // retries.
                            ThreadUtils.postDelayed(mTryGetIDIntervalMS, this);
                        }
                    }
                }
            } catch (Exception exception) {
                synchronized (mCallbacks) {
                    for (GetIDCallback callback: mCallbacks.keySet()) {
                        callback.onFailed(exception);
                    }
                    mCallbacks.clear();
                }
            }
        }
    };

    /**
     * 获取ID（异步）
     *
     * @param timeoutSec 超时值（秒）传 -1 不超时
     * @see GetIDCallback
     */
    public boolean getID(GetIDCallback callback, int timeoutSec) {
        if (callback == null) {
            return false;
        }
        long deadline;
        if (timeoutSec >= 0) {
            deadline = System.currentTimeMillis() + timeoutSec * 1000;
        } else {
            // Any negative timeout, not only -1, means no deadline.
            deadline = Long.MAX_VALUE;
        }
        try {
            String id = getIDSafely();
            if (!TextUtils.isEmpty(id)) {
                callback.onSuccess(id);
            } else if (System.currentTimeMillis() > deadline) {
                callback.onTimeout(timeoutSec);
            } else {
                scheduleTaskForGetID(callback, timeoutSec, deadline);
            }
        } catch (Exception e) {
            callback.onFailed(e);
        }
        // True whenever a callback was given, whether it succeeded, timed out or failed.
        return true;
    }

    /**
     * 立即获取ID（同步），尚未获取到时可能为空
     */
    public String getID() {
        return getIDSafely();
    }

    /**
     * 设置尝试获取ID的间隔时长（单位：ms）
     */
    public void setTryGetIDIntervalMS(int tryGetIDIntervalMS) {
        mTryGetIDIntervalMS = tryGetIDIntervalMS;
    }

    /**
     * timeoutSec is kept only to report back through onTimeout.
     */
    private final class TimeArg {
        int timeoutSec;
        long deadline;

        TimeArg(int timeoutSec, long deadline) {
            this.timeoutSec = timeoutSec;
            this.deadline = deadline;
        }
    }
}
