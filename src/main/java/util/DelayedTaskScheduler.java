/*
 * Static pass-throughs to executor.ThreadUtils that post a task after a delay and remove it again;
 * the private constructor stops instances.
 */
package util;

import executor.ThreadUtils;

/** Delayed main-thread work; see {@link ThreadUtils}. */
public class DelayedTaskScheduler {

    private DelayedTaskScheduler() {
    }

    public static void postDelayed(long delayMillis, Runnable task) {
        ThreadUtils.postDelayed(delayMillis, task);
    }

    public static void removeCallbacks(Runnable task) {
        ThreadUtils.removeTask(task);
    }
}
