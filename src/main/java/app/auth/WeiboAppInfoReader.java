/*
 * Finds an installed app that can serve Weibo SDK authorization and builds a WbAppInfo for it.
 * queryWeiboAppInfo asks the package manager for services handling the SDK identity action. For
 * each usable match, readAuthInfo opens that package's context, reads its weibo_for_sdk.json
 * asset, checks the package signature and takes support_api and authActivityName from the JSON.
 * The singleton only holds a context so getDefaultAppInfo can run the same lookup.
 */
package app.auth;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.WbAppInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import app.util.Logger3;

import org.json.JSONObject;

public class WeiboAppInfoReader {

    private final static String logTag = "";
    private static WeiboAppInfoReader mInstance;
    private Context context;

    private WeiboAppInfoReader(Context c) {
        // The application context keeps the static singleton from holding an Activity.
        context = c.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls create one instance; the Context passed on later
     * calls is ignored.
     */
    public synchronized static WeiboAppInfoReader getInstance(Context c) {
        if (mInstance == null) {
            mInstance = new WeiboAppInfoReader(c);
        }

        return mInstance;
    }

    private static WbAppInfo readAuthInfo(Context c, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }

        InputStream dataInputStream = null;

        try {
            Context context = c.createPackageContext(pkgName,
                    Context.CONTEXT_IGNORE_SECURITY);
            dataInputStream = context.getAssets().open("weibo_for_sdk.json");

            byte[] buffer = new byte[4096];
            int length = 0;

            StringBuilder content = new StringBuilder();

            while ((length = dataInputStream.read(buffer, 0, buffer.length)) != -1) {
                String chunk = new String(buffer, 0, length);
                content.append(chunk);
            }

            // The signature check runs only when the asset had content; an empty asset goes
            // straight to JSON parsing, which throws and ends in the catch and the null return.
            if (!TextUtils.isEmpty(content.toString())) {
                // 不为空，说明从assets读到信息了
                if (!SignatureChecker.checkPackageSignature(c, pkgName)) {
                    return null;
                }
            }

            JSONObject jsonObject = new JSONObject(content.toString());

            int support_api = jsonObject.optInt("support_api",
                    -1);
            String authActivityName = jsonObject.optString("authActivityName", null);

            // Both keys are required: a missing support_api yields the -1 sentinel, and a missing
            // or empty authActivityName rejects the package.
            if (support_api == -1 || TextUtils.isEmpty(authActivityName)) {
                return null;
            }

            WbAppInfo appInfo = new WbAppInfo();

            appInfo.setPackageName(pkgName);
            appInfo.setSupportVersion(support_api);
            appInfo.setAuthActivityName(authActivityName);

            return appInfo;
        } catch (Exception e) {
            Logger3.b(logTag, e.getMessage());
        } finally {
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    private static WbAppInfo queryWeiboAppInfo(Context context) {
        WbAppInfo appInfo = null;

        Intent intent = new Intent("com.sina.weibo.action.sdkidentity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentServices(intent, 0);
        // No matching service means no app to authorize through, so null is returned.
        if (resolveInfos == null || resolveInfos.isEmpty()) {
            return appInfo;
        }

        WbAppInfo wbAppInfo;
        // A later package with valid info overwrites an earlier one, so the last valid match wins
        // unless one of the two preferred packages is reached first.
        for (ResolveInfo resolveInfo : resolveInfos) {
            ServiceInfo serviceInfo = resolveInfo.serviceInfo;
            if (serviceInfo == null) {
                continue;
            }

            ApplicationInfo applicationInfo = serviceInfo.applicationInfo;
            if (applicationInfo == null) {
                continue;
            }

            if (TextUtils.isEmpty(serviceInfo.packageName)) {
                continue;
            }

            String pkgName;
            pkgName = resolveInfo.serviceInfo.packageName;
            wbAppInfo = readAuthInfo(context, pkgName);
            if (wbAppInfo != null) {
                appInfo = wbAppInfo;
            }

            // Reaching either preferred package ends the search even if its own info was invalid,
            // returning the last valid match seen so far, or null.
            if ("com.sina.weibo".equals(pkgName) || "com.sina.weibog3".equals(pkgName)) {
                return appInfo;
            }
        }

        return appInfo;
    }

    public static WbAppInfo getWeiboAppInfo(Context context) {
        return queryWeiboAppInfo(context);
    }

    public synchronized WbAppInfo getDefaultAppInfo() {
        return WeiboAppInfoReader.getWeiboAppInfo(context);
    }


}
