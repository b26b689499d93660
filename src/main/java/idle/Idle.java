package idle;

import android.os.Looper;
import android.os.MessageQueue;

import logging.Logger;

/**
 * Runs work on the main thread once it has nothing else queued (a MessageQueue idle handler).
 */
public final class Idle {

    private Idle() {
    }

    /**
     * The task runs once, at the main thread's next idle moment; name labels it in the log.
     */
    public static void post(final String name, final Runnable task) {
        Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                Logger.debug("Idle", "run idle task %s", name);
                task.run();
                return false;
            }
        });
    }
}
