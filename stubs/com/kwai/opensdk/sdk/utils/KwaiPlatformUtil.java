// Stand-in for the Kuaishou open SDK: there is no Kuaishou app here, so sendReq records the request
// (see KwaiOpenAPI.sentRequests()) and answers the event listeners, success only when a Kuaishou app
// is installed.
package com.kwai.opensdk.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.kwai.opensdk.sdk.model.base.BaseReq;

public final class KwaiPlatformUtil {
    private KwaiPlatformUtil() {
    }

    /** The package of an app platform name: "kwai_app" or "nebula_app"; null for others. */
    public static String packageOf(String platform) {
        if ("kwai_app".equals(platform)) {
            return "com.smile.gifmaker";
        }
        if ("nebula_app".equals(platform)) {
            return "com.kuaishou.nebula";
        }
        return null;
    }

    /** The first installed app among the request's platforms, or null when none is installed. */
    public static String getPackageNameByReq(Context context, BaseReq req) {
        if (context == null || req == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        for (String platform : req.getPlatformArray()) {
            String pkg = packageOf(platform);
            if (pkg == null) {
                continue;
            }
            try {
                pm.getPackageInfo(pkg, 0);
                return pkg;
            } catch (PackageManager.NameNotFoundException ignored) {
                // try the next platform
            }
        }
        return null;
    }
}
