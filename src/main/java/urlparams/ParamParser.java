/*
 * Reads a parameter map for a URL from the item that ApkInstaller.parse returns, answering null
 * rather than throwing on any failure; getParam picks one value out of that map.
 */
package urlparams;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Map;

import urlparser.ApkInstaller;
import urlparser.SharePlatform;

public class ParamParser {

    private static transient ISurgeon $surgeonFlag;
    public static String getParam(String url, String param) {
        if (InstrumentAPI.support($surgeonFlag,
            "-1391371794")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1391371794",
                new Object[]{url, param});
        }
        Map<String, String> urlParams = parseParams(url);
        if (urlParams != null) {
            // Null when the URL yields no map or the map has no entry for param.
            return urlParams.get(param);
        }
        return null;
    }

    public static Map<String, String> parseParams(String url) {
        if (InstrumentAPI.support($surgeonFlag,
            "1880660317")) {
            return (Map<String, String>) $surgeonFlag.surgeon$dispatch("1880660317",
                new Object[]{url});
        }
        // Returns null for an empty or null URL, for a null parse result or item, or for any
        // Throwable raised while parsing.
        if (!TextUtils.isEmpty(url)) {
            try {
                SharePlatform parse = ApkInstaller.parse(url);
                if (parse != null) {
                    SharePlatform.Item item = parse.getItem();
                    if (item != null) {
                        Map<String, String> params = item.getParams();
                        return params;
                    }
                }
            } catch (Throwable throwable) {
                // ignore
            }
        }
        return null;
    }
}
