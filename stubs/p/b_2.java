// Stand-in for ANet's thread pool factory (obfuscated p.b_2): g runs a task on the network pool at
// a priority (c_2 holds the priorities), j runs one after a delay.
package p;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class b_2 {

    private static final ScheduledExecutorService POOL = Executors.newScheduledThreadPool(2, r -> {
        Thread t = new Thread(r, "anet-worker");
        t.setDaemon(true);
        return t;
    });

    /** Task priorities; the stand-in runs all of them on one pool in submission order. */
    public static class c_2 {
        public static final int a = 0;
    }

    public static Future<?> g(Runnable task, int priority) {
        return POOL.submit(task);
    }

    public static Future<?> j(Runnable task, long delay, TimeUnit unit) {
        return POOL.schedule(task, delay, unit);
    }
}
