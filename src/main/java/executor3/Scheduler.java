package executor3;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.executor.TaskExecutor2;

/** Delayed background work on the app's scheduler; see {@link TaskExecutor2}. */
public class Scheduler {

    private Scheduler() {
    }

    public static ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit unit) {
        return TaskExecutor2.schedule(unit.toMillis(delay), task);
    }
}
