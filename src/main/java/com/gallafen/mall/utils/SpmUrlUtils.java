/*
 * Adds the tracking query parameters spm, trace_id and recid to a URL and leaves any that are
 * already present untouched, unless the caller forces a replacement. appendSpm is the short form
 * with empty trace_id and recid values, which are then skipped. An empty or null url returns an
 * empty string.
 */
package com.gallafen.mall.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Set;

/**
 * spm跟路径的工具方法
 *
 */
@Deprecated
public class SpmUrlUtils {
    public static String appendSpm(String url, String spm) {
        return appendTrackParams(url, spm, "", "", false);
    }

    /**
     * @param isForce 可以强制替换
     */
    public static String appendTrackParams(String url, String spm, String traceId, String recid, boolean isForce) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Set<String> parametersName = uri.getQueryParameterNames();
            StringBuilder queryString = new StringBuilder();
            if (isForce && parametersName.contains("spm") && !TextUtils.isEmpty(spm)) {
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append(uri.getScheme()).append("://").append(uri.getHost());
                if (!TextUtils.isEmpty(uri.getPath())) {
                    urlBuilder.append(uri.getPath()).append("?");
                } else {
                    urlBuilder.append("/?");
                }
                urlBuilder.append("spm").append("=").append(spm);
                for (String parameterName : parametersName) {
                    if (parameterName.equals("spm")) {
                        continue;
                    }
                    urlBuilder.append("&").append(parameterName).append("=").append(uri.getQueryParameter(parameterName));
                }
                if (!TextUtils.isEmpty(traceId) && !parametersName.contains("trace_id")) {
                    urlBuilder.append("&").append("trace_id").append("=").append(traceId);
                }
                if (!TextUtils.isEmpty(recid) && !parametersName.contains("recid")) {
                    urlBuilder.append("&").append("recid").append("=").append(recid);
                }
                return urlBuilder.toString();
            }
            if (!parametersName.contains("spm")) {
                queryString.append("spm").append("=").append(spm);
            }
            if (!TextUtils.isEmpty(traceId) && !parametersName.contains("trace_id")) {
                queryString.append(queryString.length() > 0 ? "&" : "").append("trace_id").append("=").append(traceId);
            }
            if (!TextUtils.isEmpty(recid) && !parametersName.contains("recid")) {
                queryString.append(queryString.length() > 0 ? "&" : "").append("recid").append("=").append(recid);
            }
            if (queryString.length() == 0) {
                return url;
            }
            if (parametersName.isEmpty()) {
                return url + "?" + queryString.toString();
            } else {
                return url + "&" + queryString.toString();
            }
        }
        return "";
    }
}
