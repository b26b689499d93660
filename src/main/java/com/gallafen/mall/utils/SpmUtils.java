/*
 * Sets or reads the spm query parameter of URL strings, using plain text search except in
 * extractSpm, which parses with Uri. Each public method first asks InstrumentAPI about its key,
 * and when support is reported it returns whatever $surgeonFlag dispatches instead of running its
 * own body.
 */
package com.gallafen.mall.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.common.ext.BizLogExtKt;

import java.util.Set;

import logging.Logger;

@Deprecated
public class SpmUtils {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Returns url unchanged when spm or url is empty or url does not start with http. On any
     * exception it logs and returns the original url, because url is only reassigned once a branch
     * has built its whole result.
     */
    public static String appendSpm(String url, String spm) {
        if (InstrumentAPI.support($surgeonFlag, "1870403387")) {
            return (String) $surgeonFlag.surgeon$dispatch("1870403387", new Object[]{url, spm});
        }
        String spmKey = "?spm=";
        String andKey = "&spm=";
        try {
            if (!TextUtils.isEmpty(spm) && !TextUtils.isEmpty(url) && url.startsWith("http")) {
                if (url.contains("?")) {
                    if (url.contains(spmKey)) {
                        String prefix = url.substring(0, url.indexOf(spmKey));
                        int suffixIndex = url.indexOf("&");
                        String suffix = url.substring(suffixIndex == -1 ? url.length() : suffixIndex);
                        url = prefix + spmKey + spm + suffix;
                    } else if (url.contains(andKey)) {
                        String prefix = url.substring(0, url.indexOf(andKey));
                        String tmpSuf = url.substring(url.indexOf(andKey));
                        int suffixIndex = tmpSuf.indexOf("&", 1);
                        String suffix = tmpSuf.substring(suffixIndex == -1 ? tmpSuf.length() : suffixIndex);
                        url = prefix + andKey + spm + suffix;
                    } else {
                        url = url + andKey + spm;
                    }
                } else {
                    url = url + spmKey + spm;
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return url;
    }

    /**
     * Returns the first spm value, or the empty string when there is no spm parameter or parsing
     * throws.
     */
    public static String extractSpm(String url) {
        if (InstrumentAPI.support($surgeonFlag, "95466986")) {
            return (String) $surgeonFlag.surgeon$dispatch("95466986", new Object[]{url});
        }
        try {
            Uri parsedUri = Uri.parse(url);
            Set<String> params = parsedUri.getQueryParameterNames();
            for(String item:params) {
                if ("spm".equals(item)) {
                    return parsedUri.getQueryParameter(item);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return "";
    }

    public static String replaceParam(String url, String spmValue, String oldValue) {
        if (InstrumentAPI.support($surgeonFlag, "1920008051")) {
            return (String) $surgeonFlag.surgeon$dispatch("1920008051", new Object[]{url, spmValue, oldValue});
        }
        return BizLogExtKt.buildSpmRaw(url, spmValue, oldValue);
    }

}
