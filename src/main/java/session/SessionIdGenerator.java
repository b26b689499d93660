package session;

import java.util.UUID;

/** Makes the ids that tie one request's log events together. */
public final class SessionIdGenerator {

    private SessionIdGenerator() {
    }

    /** A new id, different on each call. */
    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
