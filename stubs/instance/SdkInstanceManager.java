// Stand-in for the Ultron SDK's instance manager (instance.SdkInstanceManager): one SDK instance per
// business name, created on first use. Only the members the NextRPC requester calls.
package instance;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

public final class SdkInstanceManager {
    private static final ConcurrentHashMap<String, SdkInstanceManager> sInstances = new ConcurrentHashMap<>();

    private final Context context;
    private final String bizName;

    private SdkInstanceManager(Context context, String bizName) {
        this.context = context == null ? null : context.getApplicationContext();
        this.bizName = bizName;
    }

    /** The instance of a business, or null before createInstance. */
    public static SdkInstanceManager getInstance(String bizName) {
        return bizName == null ? null : sInstances.get(bizName);
    }

    /** Creates the instance of a business once; later calls return the first one. */
    public static SdkInstanceManager createInstance(Context context, String bizName) {
        SdkInstanceManager created = new SdkInstanceManager(context, bizName);
        SdkInstanceManager previous = sInstances.putIfAbsent(bizName, created);
        return previous != null ? previous : created;
    }

    public String getBizName() {
        return bizName;
    }
}
