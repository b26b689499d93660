/*
 * Closes a session once 45 seconds pass without reSchedule; a pending check sleeps until the
 * current deadline, and reSchedule only moves the deadline forward.
 */
package app.connect.heartbeat;

import anet.channel.Session;

import executor3.Scheduler;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class IdleTimeoutTask implements Heartbeat, Runnable {
    private static final long IDLE_TIMEOUT = 45000L;
    private static final long HEALTH_THREADHOLD = 1000L;

    private Session session = null;
    private volatile boolean stopped = false;
    private volatile long deadline = System.currentTimeMillis();

    @Override
    public void run() {
        if (stopped) {
            return;
        }
        long now = System.currentTimeMillis();
        // Example: started at 0 and rescheduled at 30000, the check at 45000 sees 45000 < 74000
        // and waits 30000 ms more; at 75000 it closes. A check within 1000 ms of the deadline
        // closes rather than waiting.
        if (now < deadline - HEALTH_THREADHOLD) {
            Scheduler.schedule(this, deadline - now, TimeUnit.MILLISECONDS);
        } else {
            session.close(false);
        }
    }

    @Override
    public void start(Session session) {
        this.session = Objects.requireNonNull(session, "session is null");
        deadline = System.currentTimeMillis() + IDLE_TIMEOUT;
        Scheduler.schedule(this, IDLE_TIMEOUT, TimeUnit.MILLISECONDS);
    }

    @Override
    public void reSchedule() {
        deadline = System.currentTimeMillis() + IDLE_TIMEOUT;
    }

    @Override
    public void stop() {
        stopped = true;
    }
}
