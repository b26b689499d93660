// Stand-in for the MTOP SDK (mtopsdk): the SDK's remote switches; nothing pushes any here, so
// the defaults hold.
package mtopsdk.common.util;

public class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();

    public volatile boolean degradeToSQLite = false;

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }
}
