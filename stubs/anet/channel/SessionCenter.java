// Stand-in for ANet (networksdk) SessionCenter: the process-wide owner of sessions; i returns it.
package anet.channel;

public class SessionCenter {

    private static final SessionCenter INSTANCE = new SessionCenter();

    public static SessionCenter i() {
        return INSTANCE;
    }

    private SessionCenter() {
    }
}
