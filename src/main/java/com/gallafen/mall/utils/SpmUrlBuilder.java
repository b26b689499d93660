/*
 * Appends the tracking parameters spm, trace_id and recid to a URL string. buildTrackedUrl either
 * rebuilds the URL from scheme, host and path with spm first, when canReplace is set and both the
 * URL and the given spm carry a value, or appends only the parameters the URL lacks;
 * buildUrlWithSpm is the spm-only form of the latter.
 */
package com.gallafen.mall.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Set;

@Deprecated
public class SpmUrlBuilder {

    /**
     * 为 url 添加 spm 参数
     */
    public static String buildUrlWithSpm(String url, String spm) {
        // Empty traceId and recId with canReplace false means only spm is appended, and an spm
        // already in the URL is kept.
        return buildTrackedUrl(url, spm, "", "", false);
    }

    /**
     * @param url          跳转url
     * @param spm          spm
     * @param traceId      traceId
     * @param recId        rec 推荐算法id
     * @param canReplace   是否替换已有的 spm
     */
    public static String buildTrackedUrl(String url, String spm, String traceId, String recId, boolean canReplace) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Set<String> queryNames = uri.getQueryParameterNames();
            StringBuilder builder = new StringBuilder();
            if (canReplace && queryNames.contains("spm") && !TextUtils.isEmpty(spm)) {
                StringBuilder newUrl = new StringBuilder();
                newUrl.append(uri.getScheme());
                newUrl.append("://");
                newUrl.append(uri.getHost());
                if (!TextUtils.isEmpty(uri.getPath())) {
                    newUrl.append(uri.getPath());
                    newUrl.append("?");
                } else {
                    newUrl.append("/?");
                }
                newUrl.append("spm");
                newUrl.append("=");
                newUrl.append(spm);

                // The old spm is skipped because the new one was already written first.
                for (String key : queryNames) {
                    if (key.equals("spm")) {
                        continue;
                    }
                    newUrl.append("&");
                    newUrl.append(key);
                    newUrl.append("=");
                    newUrl.append(uri.getQueryParameter(key));
                }

                // trace_id and recid are added only when non-empty and not already in the query,
                // since existing ones were copied by the loop above.
                if (!TextUtils.isEmpty(traceId) && !queryNames.contains("trace_id")) {
                    newUrl.append("&");
                    newUrl.append("trace_id");
                    newUrl.append("=");
                    newUrl.append(traceId);
                }

                if (!TextUtils.isEmpty(recId) && !queryNames.contains("recid")) {
                    newUrl.append("&");
                    newUrl.append("recid");
                    newUrl.append("=");
                    newUrl.append(recId);
                }

                return newUrl.toString();

            } else {
                // Without replacement an existing spm is kept and never duplicated.
                if (!queryNames.contains("spm")) {
                    builder.append("spm");
                    builder.append("=");
                    builder.append(spm);
                }

                if (!TextUtils.isEmpty(traceId) && !queryNames.contains("trace_id")) {
                    builder.append("&");
                    builder.append("trace_id");
                    builder.append("=");
                    builder.append(traceId);
                }

                if (!TextUtils.isEmpty(recId) && !queryNames.contains("recid")) {
                    builder.append("&");
                    builder.append("recid");
                    builder.append("=");
                    builder.append(recId);
                }

                // If spm was skipped but trace_id or recid was added, the builder starts with &,
                // which is dropped here.
                if (builder.length() > 0 && builder.charAt(0) == '&') {
                    builder.deleteCharAt(0);
                }
                if (builder.length() == 0) {
                    return url;
                }
                if (queryNames.isEmpty()) {
                    return url + "?" + builder.toString();
                } else {
                    return url + "&" + builder.toString();
                }
            }

        }
        // A null or empty url yields an empty string rather than the input.
        return "";
    }
}
