/*
 * Appends one key=value pair to a URL's query string, keeping any fragment after the new pair.
 */
package com.r2.diablo.arch.library.base.util;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class UrlUtils {
    private static transient ISurgeon $surgeonFlag;

    public static String appendQueryParam(String url, String key, String value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1622137787")) {
            return (String) surgeon.surgeon$dispatch("-1622137787", new Object[]{url, key, value});
        }
        // An empty url, key or value returns url unchanged; key and value are appended as given,
        // without encoding.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)
                || TextUtils.isEmpty(value)) {
            return url;
        }

        // With no query yet, one is started before the first '#', e.g. "a#f" becomes "a?k=v#f".
        if (!url.contains("?")) {
            int fragmentStart = url.contains("#") ? url.indexOf('#') : url.length();
            return new StringBuilder(url.substring(0, fragmentStart))
                    .append('?')
                    .append(key)
                    .append('=')
                    .append(value)
                    .append(url.substring(fragmentStart))
                    .toString();
        }
        if (!url.contains("#")) {
            return new StringBuilder(url)
                    .append('&')
                    .append(key)
                    .append('=')
                    .append(value)
                    .toString();
        }

        int indexOfSharp = url.indexOf('#');
        // A fragment after the query gets the pair inserted before it, e.g. "a?x=1#f" becomes
        // "a?x=1&k=v#f"; a '#' before the '?' falls to the plain append, so "a#f?x" becomes
        // "a#f?x&k=v".
        if (indexOfSharp > url.indexOf('?')) {
            String anchor = url.substring(indexOfSharp);
            String path = url.substring(0, indexOfSharp);
            return new StringBuilder(path)
                    .append('&')
                    .append(key)
                    .append('=')
                    .append(value)
                    .append(anchor)
                    .toString();
        }

        return new StringBuilder(url)
                .append('&')
                .append(key)
                .append('=')
                .append(value)
                .toString();
    }
}
