/*
 * Picks one vendor-specific implementation for this device, lazily and once per process, and lets
 * callers ask whether an action key is supported and open the matching system screen. Subclasses
 * supply their action list, and the protected startActivity helper hands an intent to a
 * StartActivityTask. The task listens for app foreground and background changes and launches the
 * activity in a new task. One second later it checks whether the app has left the foreground:
 * background counts as a successful start, and still being in the foreground counts as a failure.
 * After a success, the next return to the foreground reports that the user finished.
 */
package com.r2.diablo.arch.library.base.romcompat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.r2.diablo.arch.library.base.environment.ActivityStatusManager;
import com.r2.diablo.arch.library.base.romcompat.impl.BaseRomCompat;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 不同的厂商对应的手机跳转到系统基础功能的入口是不同的，如手机的管家，储存空间清理等
 * 抽象这个类去根据系统当前使用的手机型号去适配不同的跳转入口
 * 通过此类可以跳转到当前系统的指定功能，如应用使用统计
 */
public abstract class RomCompat {

    /**
     * Action keys are plain strings, matched exactly by isActionSupport against each
     * implementation's getSupportedActions list.
     */
    public static final String ACTION_APP_USAGE_SETTING   = "app_usage_setting";

    /**
     * 系统悬浮窗管理
     */
    public static final String ACTION_OPEN_FLOATING       = "open_floating";

    /**
     * DefaultRomCompat does not list this key, so on the fallback implementation isActionSupport
     * returns false for it.
     */
    public static final String ACTION_CLEAN_DEVICE_STORAGE = "clean_device_storage";

    /**
     * onStartActivity fires when the app is in the background after the delay. onFinishActivity
     * fires with Bundle.EMPTY on the next return to the foreground. onStartActivityFail fires on a
     * null intent, a launch exception, or an app still in the foreground after the delay.
     */
    public interface StartRomActivityCallback {
        void onStartActivity();

        void onFinishActivity(Bundle result);

        void onStartActivityFail();
    }

    /**
     * Built on the first isActionSupport call and never rebuilt afterwards.
     */
    private Set<String> mSupportedActionSet = null;
    private static RomCompat sInstance;

    /**
     * The first call creates the instance under the class lock; the double null check keeps later
     * calls from taking the lock. The log line records which ROM type and version detection
     * produced.
     */
    public static RomCompat get() {
        if (sInstance == null) {
            synchronized (RomCompat.class) {
                if (sInstance == null) {
                    sInstance = RomCompatFactory.create();

                    Log.d("RomCompat",
                            String.format(
                                    "RomCompat >> resolve for this device, rom: %s, ver: %s",
                                    RomUtils.getRomType(),
                                    RomUtils.getRomVersion()));
                }
            }
        }

        return sInstance;
    }

    public abstract boolean startRomActivity(@NonNull Context context,
                                             @NonNull String action,
                                             @Nullable Bundle bundle,
                                             @Nullable StartRomActivityCallback callback);

    /**
     * The set is built once under the instance lock. A null or empty array gives an empty set, so
     * every query returns false, and duplicate keys collapse. Lookups after the first call read
     * the cached set without locking.
     */
    public final boolean isActionSupport(String action) {
        synchronized (this) {
            if (mSupportedActionSet == null) {
                Set<String> actionSet;
                String[]    actions;

                actionSet = new HashSet<>();
                actions = getSupportedActions();
                if (actions != null && actions.length > 0) {
                    actionSet.addAll(Arrays.asList(actions));
                }

                mSupportedActionSet = actionSet;
            }
        }

        return mSupportedActionSet.contains(action);
    }

    protected abstract String[] getSupportedActions();

    /**
     * A null intent reports failure right away, and no task or listener is created.
     */
    protected final void startActivity(Context context, Intent intent, StartRomActivityCallback callback) {
        if (intent == null) {
            Log.w("RomCompat", "RomCompat >> intent cannot be null on startActivity()");
            if (callback != null) {
                callback.onStartActivityFail();
            }

            return;
        }

        new StartActivityTask(context, intent, callback).start();
    }

    /**
     * Fallback used when no vendor rule in RomCompatFactory matches.
     */
    public static class DefaultRomCompat extends BaseRomCompat {
        DefaultRomCompat() {}

        @Override
        protected String[] getSupportedActions() {
            return new String[] {
                    ACTION_APP_USAGE_SETTING,
                    ACTION_OPEN_FLOATING,
            };
        }
    }

    /**
     * 需要检测该Activity是否被启动：打开该Activity后判断APP是否切换到了后台
     */
    public static class StartActivityTask
            implements ActivityStatusManager.AppStatusListener {

        /**
         * Wait in milliseconds before checking whether the launched screen pushed the app to the
         * background.
         */
        private static final long DELAY_DETECT_START = 1000L;

        /**
         * Points at the running task between start() and recycle().
         */
        @SuppressLint("StaticFieldLeak")
        private static StartActivityTask sCurrentTask;

        private Context               context;
        private Intent                intent;
        private StartRomActivityCallback callback;

        /**
         * Becomes true only when the delayed check runs, so foreground events before it are not
         * taken as a finish.
         */
        private boolean hasCheckStart = false;

        public StartActivityTask(Context context, Intent intent, StartRomActivityCallback callback) {
            this.context = context;
            this.intent = intent;
            this.callback = callback;
        }

        private void notifyOnFinishSetting() {
            Log.i("RomCompat", "RomCompat >> StartActivity >> Finish!");

            if (callback != null) {
                callback.onFinishActivity(Bundle.EMPTY);
            }
            recycle();
        }

        /**
         * The callback is cleared before recycle so no further callback can reach it.
         */
        private void notifyOnStartSettingFail() {
            Log.w("RomCompat", "RomCompat >> StartActivity >> Fail!");

            if (callback != null) {
                callback.onStartActivityFail();
                callback = null;
            }

            recycle();
        }

        /**
         * Does not recycle: the listener stays registered, so a later return to the foreground can
         * report the finish.
         */
        private void notifyOnStartSettingSuccess() {
            Log.i("RomCompat", "RomCompat >> StartActivity >> Success.");

            if (callback != null) {
                callback.onStartActivity();
            }
        }

        /**
         * Unregisters the listener and drops the callback and the static reference; the task sends
         * no further callbacks after this.
         */
        private void recycle() {
            Log.d("RomCompat", "RomCompat >> StartActivity >> Recycled.");

            ActivityStatusManager.getInstance().removeAppStatusListener(this);
            callback = null;

            sCurrentTask = null;
        }

        @Override
        public void onAppIntoForeground() {
            if (hasCheckStart) {
                notifyOnFinishSetting();
            }
        }

        @Override
        public void onAppIntoBackground() {
            // 启动结果由 start() 中的延迟检测判断
        }

        /**
         * A null context or intent returns without registering or calling any callback.
         */
        public void start() {
            if (context == null) {
                Log.w("RomCompat", "Argument 'context' is null!");
                return;
            }

            if (intent == null) {
                Log.w("RomCompat", "Argument 'intent' is null!");
                return;
            }

            // The listener is registered before launching, so app status changes caused by the
            // launch are observed.
            sCurrentTask = this;
            ActivityStatusManager.getInstance().addAppStatusListener(this);

            try {
                // setFlags replaces any flags already on the caller's intent with NEW_TASK only,
                // which lets a non-activity context start it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception exception) {
                this.notifyOnStartSettingFail();
                return;
            }

            // Example: launch at time t; at t+1000 ms a backgrounded app gives success, and a
            // foregrounded app gives failure plus recycle.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    hasCheckStart = true;
                    if (!ActivityStatusManager.getInstance().isAppForeground()) {
                        notifyOnStartSettingSuccess();
                    } else {
                        notifyOnStartSettingFail();
                    }
                }
            }, DELAY_DETECT_START);
        }
    }
}
