// Stand-in for the Douyin open SDK (Bytedance): there is no Douyin app here, so sending a share
// request records it (see DouYinOpenApi.sentRequests()) and hands the result back as an Intent to the
// request's callerLocalEntry activity, which passes it to handleIntent and so to onResp.
package douyinapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import douyincallback.IApiEventHandler;
import douyinshare.DouYinShareRequest;
import douyinshare.DouYinShareResponse;

public class DouYinOpenApi implements IDouYinOpenApi {
    /** The Douyin app's package; sharing needs it installed. */
    public static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
    public static final String EXTRA_TYPE = "_douyin_resp_type";
    public static final String EXTRA_ERROR_CODE = "_douyin_resp_error_code";
    public static final String EXTRA_ERROR_MSG = "_douyin_resp_error_msg";
    public static final String EXTRA_SUB_CODE = "_douyin_resp_sub_code";
    public static final int ERR_NOT_INSTALLED = -2;

    private static final List<DouYinShareRequest> SENT = new ArrayList<>();

    private final Context context;

    public DouYinOpenApi(Context context) {
        this.context = context;
    }

    private boolean installed() {
        try {
            context.getPackageManager().getPackageInfo(DOUYIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Reads a result Intent: a response goes to onResp, a malformed one to onErrorIntent. */
    @Override
    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)) {
            return false;
        }
        int type = intent.getIntExtra(EXTRA_TYPE, 0);
        if (type != DouYinShareResponse.TYPE) {
            handler.onErrorIntent(intent);
            return false;
        }
        DouYinShareResponse resp = new DouYinShareResponse();
        resp.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        resp.errorMsg = intent.getStringExtra(EXTRA_ERROR_MSG);
        resp.subCode = intent.getStringExtra(EXTRA_SUB_CODE);
        handler.onResp(resp);
        return true;
    }

    @Override
    public boolean isAppSupportMixShare() {
        return installed();
    }

    @Override
    public boolean isAppSupportShareToPublish() {
        return installed();
    }

    @Override
    public boolean isShareSupportFileProvider() {
        return installed();
    }

    @Override
    public boolean share(DouYinShareRequest request) {
        return sendRequest(request);
    }

    /**
     * Records the request when Douyin is installed, and sends the result to the request's
     * callerLocalEntry activity.
     */
    public boolean sendRequest(DouYinShareRequest request) {
        if (request == null) {
            return false;
        }
        boolean ok = installed();
        if (ok) {
            synchronized (SENT) {
                SENT.add(request);
            }
        }
        if (request.callerLocalEntry != null) {
            Intent result = new Intent()
                    .setComponent(new ComponentName(context.getPackageName(), request.callerLocalEntry))
                    .putExtra(EXTRA_TYPE, DouYinShareResponse.TYPE)
                    .putExtra(EXTRA_ERROR_CODE, ok ? 0 : ERR_NOT_INSTALLED);
            if (!ok) {
                result.putExtra(EXTRA_ERROR_MSG, "Douyin is not installed");
            }
            if (!(context instanceof Activity)) {
                result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(result);
        }
        return ok;
    }

    /** The share requests sent so far, oldest first. */
    public static List<DouYinShareRequest> sentRequests() {
        synchronized (SENT) {
            return Collections.unmodifiableList(new ArrayList<>(SENT));
        }
    }
}
