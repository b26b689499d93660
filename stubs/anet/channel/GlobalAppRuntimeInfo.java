// Stand-in for ANet (networksdk) GlobalAppRuntimeInfo: the application context the network stack
// was set up with (NetworkSdkSetting.init).
package anet.channel;

import android.content.Context;

public class GlobalAppRuntimeInfo {

    private static volatile Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }
}
