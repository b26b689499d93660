/*
 * Builds one image download request per call and returns the Future produced by handing that
 * request to a_2. The timeouts stored by connectTimeout and readTimeout are only read inside load,
 * so they must be set beforehand to take effect; if never set they stay 0. The optional extras map
 * supplies a trace id and a numeric biz code. A subclass can override addHeader to add further
 * headers.
 */
package com.r2.diablo.arch.component.imageloader.phenix;

import android.content.Context;
import android.text.TextUtils;

import anetwork.channel.entity.e_2;

import com.taobao.phenix.common.UnitedLog;
import com.taobao.phenix.compat.b_2;
import com.taobao.phenix.loader.network.HttpLoader;

import java.util.Map;
import java.util.concurrent.Future;

import r.l_2;

import w.a_2;

public class AGHttpLoader implements HttpLoader {
    private final Context mContext;
    private int mConnectTimeout;
    private int mReadTimeout;

    public AGHttpLoader(Context context) {
        mContext = context;
    }

    @Override
    public Future<?> load(String url, Map<String, String> extras, FinishCallback callback) {
        UnitedLog.dp("Network", url, "%s async download image", "AGHttpLoader");
        l_2 req = new e_2(url);
        req.f(false);
        req.g(true);
        req.a(mConnectTimeout);
        req.k(mReadTimeout);
        req.addHeader("f-refer", "picture");

        String traceId = null;
        if (extras != null) {
            // A non-null trace id is forwarded through d even when it is empty, but the isEmpty
            // check below keeps an empty one out of the User-Agent.
            traceId = extras.get("f-traceId");
            if (traceId != null) {
                req.d("f-traceId", traceId);
            }
        }
        // The trace id is appended to the user agent only when the compat switch allows it
        if (!TextUtils.isEmpty(traceId) && b_2.a()) {
            // For example, trace id "abc" gives the User-Agent "TBAndroid/Native abc".
            req.addHeader("User-Agent", new StringBuilder(64).append("TBAndroid/Native").append(" ").append(traceId).toString());
        } else {
            req.addHeader("User-Agent", "TBAndroid/Native");
        }

        if (extras != null) {
            String key = "bundle_biz_code";
            String bizCodeValue = extras.get(key);
            if (bizCodeValue != null) {
                try {
                    // A non-numeric value such as "12a" is only logged, so the biz code is left
                    // unset and the download still goes ahead.
                    int code = Integer.parseInt(bizCodeValue);
                    req.j(code);
                } catch (NumberFormatException e) {
                    UnitedLog.dp("Network", url, "%s get biz code from extras error=%s", "MtopHttpLoader", new Object[]{e});
                }
            }
        }

        // These headers are added last, after User-Agent and f-refer.
        Map<String, String> requestHeader = addHeader();
        if (requestHeader != null) {
            for (Map.Entry<String, String> item : requestHeader.entrySet()) {
                req.addHeader(item.getKey(), item.getValue());
            }
        }

        return new a_2(mContext)
                .a(req, null, null, new yn.b_2(callback, extras));
    }

    /**
     * The default null means no extra headers are added.
     */
    public Map<String, String> addHeader(){
        return null;
    }


    @Override
    public void connectTimeout(int millis) {
        mConnectTimeout = millis;
    }

    @Override
    public void readTimeout(int millis) {
        mReadTimeout = millis;
    }
}
