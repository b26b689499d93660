/*
 * Pings a session every 45 seconds: start stores the session and pings at once on the caller's
 * thread, then each run queues itself again on the Scheduler.
 */
package app.connect.heartbeat;

import anet.channel.Session;

import executor3.Scheduler;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class HeartbeatTask implements Heartbeat, Runnable {
    private static final long HEART_DELAY = 45000L;

    Session session = null;
    /**
     * Volatile so a stop from another thread is seen by the next scheduled run, which then returns
     * without pinging or rescheduling, ending the chain.
     */
    volatile boolean stopped = false;

    @Override
    public void run() {
        if (stopped) {
            return;
        }
        session.ping(true);
        Scheduler.schedule(this, HEART_DELAY, TimeUnit.MILLISECONDS);
    }

    @Override
    public void start(Session session) {
        this.session = Objects.requireNonNull(session, "session is null");
        run();
    }

    @Override
    public void reSchedule() {
    }

    @Override
    public void stop() {
        stopped = true;
    }
}
