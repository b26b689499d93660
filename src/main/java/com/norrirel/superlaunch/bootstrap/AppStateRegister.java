/*
 * Decides when the app launch counts as completed and tells the bound listener once. bindListener
 * starts a 20-second fallback timer; register cancels it, subscribes to launch changes and starts
 * a timer scaled by the stored device level. Completion comes from whichever fires first: the
 * launch moving from state 0 to event 4, or a timer message handled on the looper of the thread
 * that built this object. An atomic flag keeps later triggers from notifying again.
 */
package com.norrirel.superlaunch.bootstrap;

import android.os.Handler;
import android.os.Message;

import com.taobao.application.common.Apm;
import com.taobao.application.common.ApmManager;

import applog.AppLog;
import config.LaunchConfig;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Registration for app launch listener, reports when the launch is completed.
 */
public class AppStateRegister implements Apm.OnAppLaunchListener, Handler.Callback {
    private static final String CATEGORY_CALLBACK = "callback";
    private static final String CATEGORY_DELAY = "delay";
    private static final String CATEGORY_DELAY_NO_ACTIVITIES = "delayNoActivities";

    private static final int MSG_LAUNCH_COMPLETED = 1;
    private static final int MSG_LAUNCH_COMPLETED_NO_ACTIVITIES = 2;

    private static final int DELAY_LAUNCH_COMPLETED = LaunchConfig.LAUNCH_COMPLETED_DELAY.intValue();
    private static final int DELAY_LAUNCH_COMPLETED_NO_ACTIVITIES = 20 * 1000;

    public LaunchStateListener launchStateListener;
    private final AtomicBoolean launchCompleted = new AtomicBoolean(false);
    private final Handler handler = new Handler(this);

    private void scheduleLaunchCompleted(String category) {
        // Only the first trigger gets through, even if a timer and the launch callback race; later
        // calls do nothing.
        if (launchCompleted.compareAndSet(false, true)) {
            AppLog.log("SuperLaunch: scheduleLaunchCompleted, reason: " + category);
            // The pending timer is no longer needed; a fallback message that arrives later just
            // fails the flag check.
            handler.removeMessages(MSG_LAUNCH_COMPLETED);

            if (launchStateListener != null) {
                launchStateListener.onLaunchCompleted();
            }

        }
    }

    /**
     * Listener for app launch completed.
     */
    public interface LaunchStateListener {
        /**
         * The app has been launched completed.
         */
        void onLaunchCompleted();
    }

    public void bindListener(LaunchStateListener listener) {
        this.launchStateListener = listener;
        handler.sendEmptyMessageDelayed(MSG_LAUNCH_COMPLETED_NO_ACTIVITIES, DELAY_LAUNCH_COMPLETED_NO_ACTIVITIES);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_LAUNCH_COMPLETED || msg.what == MSG_LAUNCH_COMPLETED_NO_ACTIVITIES) {
            boolean isLaunchWithoutActivity = msg.what == MSG_LAUNCH_COMPLETED_NO_ACTIVITIES;
            if (launchStateListener != null) {
                // Without a bound listener the timeout is consumed without setting the flag,
                // leaving the launch callback as the only way to complete.
                scheduleLaunchCompleted(isLaunchWithoutActivity ? CATEGORY_DELAY_NO_ACTIVITIES : CATEGORY_DELAY);
            }
            return true;

        }
        return false;
    }

    public void register() {
        // The device-level timer below replaces the fallback from bindListener.
        handler.removeMessages(MSG_LAUNCH_COMPLETED_NO_ACTIVITIES);
        ApmManager.addAppLaunchListener(this);

        long delay = DELAY_LAUNCH_COMPLETED;
        // With base delay D, level 1 waits 2D, level 2 waits 3D, and any other value, including
        // the default -1 when unset, waits D.
        int level = ApmManager.getAppPreferences().getInt("deviceLevel", -1);
        if (level == 1) {
            delay = 2 * DELAY_LAUNCH_COMPLETED;
        } else if (level == 2) {
            delay = 3 * DELAY_LAUNCH_COMPLETED;
        }

        handler.sendEmptyMessageDelayed(MSG_LAUNCH_COMPLETED, delay);
    }

    public boolean isLaunchCompleted() {
        return launchCompleted.get();
    }

    @Override
    public void onLaunchChanged(int pre, int event) {
        // the launch transition from state 0 to state 4 marks the launch as completed
        if (pre == 0 && event == 4) {
            scheduleLaunchCompleted(CATEGORY_CALLBACK);
        }
    }
}
