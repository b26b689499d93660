/*
 * Builds image URLs. appendQueryParam adds one query parameter through Uri, and resizeImageUrl
 * uses it to add an x-oss-process resize to any URL that isOssUrl recognises. Recognition is a
 * substring match against a static list of suffixes, and setOssHostSuffixes replaces that list for
 * all callers.
 */
package com.r2.diablo.arch.component.imageloader;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import applog.AppLog;

public class ImageUrlUtils {
    // hot-patch hook: when set, calls are dispatched to the patch instead
    private static transient ISurgeon $surgeonFlag;
    /**
     * Shared static state: a URL containing any of these strings anywhere, not only in its host,
     * counts as an OSS URL.
     */
    private static String[] ossHostSuffixes = new String[]{".aliyuncs.com"};

    /**
     * Returns an empty string for an empty url or on a parse or build error, and the trimmed url
     * unchanged when key is empty; otherwise Uri encodes the key and value and appends them after
     * any existing query.
     */
    public static String appendQueryParam(String url, String key, String value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-652212525")) {
            return (String) surgeon.surgeon$dispatch("-652212525", new Object[]{url, key, value});
        }
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (TextUtils.isEmpty(key)) {
            return url.trim();
        }

        try {
            Uri uri = Uri.parse(url);
            String newUrl = uri.buildUpon().appendQueryParameter(key, value).build().toString();
            return newUrl;
        } catch (Exception e) {
            AppLog.error("Error on append param to url: %s, key: %s, value: %s",
                    url, key, value);
            AppLog.error(e);
        }

        return "";
    }

    /**
     * Leaves the URL unchanged unless it is non-empty, matches an OSS suffix, has no x-oss-process
     * yet, and has non-zero width and height.
     */
    public static String resizeImageUrl(String imageUrl, int w, int h) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1732723402")) {
            return (String) surgeon.surgeon$dispatch("1732723402", new Object[]{imageUrl, w, h});
        }
        if (!TextUtils.isEmpty(imageUrl) && ImageUrlUtils.isOssUrl(imageUrl) && !imageUrl.contains("x-oss-process") && h != 0 && w != 0) {
            // near-square images use the average side, others 80% of the longer side
            int size;
            if (w >= h && (float)w * 1.0F / (float)h <= 1.5F || h >= w && (float)h * 1.0F / (float)w <= 1.5F) {
                size = (w + h) / 2;
            } else {
                size = (int)((float)Math.max(w, h) * 0.8F);
            }

            // Rounds size to the nearest multiple of 12, with halves going up. Example: w 300, h
            // 200 has a ratio of 1.5, so size is 250; the remainder 10 rounds it up to 252. For w
            // 1000, h 400 the ratio is 2.5, so size is 800, and the remainder 8 makes it 804.
            int remainder = size % 12;
            if (remainder >= 6) {
                size = size - remainder + 12;
            } else if (remainder > 0) {
                size -= remainder;
            }

            // The appended value reads image/resize,l_<size>, for example image/resize,l_252.
            imageUrl = appendQueryParam(imageUrl, "x-oss-process", String.format("image/resize,l_%d", size));
        }

        return imageUrl;
    }

    public static boolean isOssUrl(String imageUrl) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1637820469")) {
            return (Boolean) surgeon.surgeon$dispatch("1637820469", new Object[]{imageUrl});
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            for (String suffix : ossHostSuffixes) {
                if (imageUrl.contains(suffix)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A null array keeps the current list; otherwise the given array is stored as it is and
     * applies to every later isOssUrl call.
     */
    public static void setOssHostSuffixes(String[] suffixes) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1399844906")) {
            surgeon.surgeon$dispatch("1399844906", new Object[]{suffixes});
            return;
        }
        if (suffixes != null) {
            ossHostSuffixes = suffixes;
        }

    }
}
