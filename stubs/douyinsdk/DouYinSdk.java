// Stand-in for the Douyin open SDK (Bytedance): there is no Douyin app here, so sending a share
// request records it (see DouYinOpenApi.sentRequests()) and hands the result back as an Intent to the
// request's callerLocalEntry activity, which passes it to handleIntent and so to onResp.
package douyinsdk;

import android.app.Activity;

import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;

import douyinapi.DouYinOpenApi;
import douyinapi.IDouYinOpenApi;

public final class DouYinSdk {
    private static DouYinOpenSDKConfig config;

    private DouYinSdk() {
    }

    public static synchronized void init(DouYinOpenSDKConfig sdkConfig) {
        config = sdkConfig;
    }

    public static void initConfig(DouYinOpenSDKConfig sdkConfig) {
        init(sdkConfig);
    }

    /** An API bound to the activity; null before init or without a client key. */
    public static synchronized DouYinOpenApi getOpenApi(Activity activity) {
        if (config == null || config.clientKey == null || config.clientKey.isEmpty() || activity == null) {
            return null;
        }
        return new DouYinOpenApi(activity);
    }

    public static IDouYinOpenApi createOpenApi(Activity activity) {
        return getOpenApi(activity);
    }
}
