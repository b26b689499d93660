/*
 * Lifecycle for session keep-alive tasks: start with a session, reschedule, stop.
 */
package app.connect.heartbeat;

import anet.channel.Session;

public interface Heartbeat {
    void start(Session session);

    void reSchedule();

    void stop();
}
