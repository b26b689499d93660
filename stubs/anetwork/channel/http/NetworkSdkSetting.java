// Stand-in for ANet's (anetwork) NetworkSdkSetting: the network SDK's one-time setup. Only the
// member the app calls; init keeps the application context (also as GlobalAppRuntimeInfo's) and the setup parameters
// (deviceId, process, ttid) that the network layer is started with.
package anetwork.channel.http;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class NetworkSdkSetting {

    private static Context context;
    private static final Map<String, Object> params = new HashMap<>();

    public static synchronized void init(Context ctx, Map<String, ?> setupParams) {
        context = ctx == null ? null : ctx.getApplicationContext();
        anet.channel.GlobalAppRuntimeInfo.setContext(context);
        if (setupParams != null) {
            params.putAll(setupParams);
        }
    }
}
