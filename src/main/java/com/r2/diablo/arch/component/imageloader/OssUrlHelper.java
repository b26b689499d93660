/*
 * Recognises URLs on listed OSS hosts and appends an x-oss-process resize parameter to them; the
 * static host list set by setOssHostList drives isOssUrl.
 */
package com.r2.diablo.arch.component.imageloader;

import android.net.Uri;
import android.text.TextUtils;

import logging.Logger2;

public class OssUrlHelper {

    private static String[] ossHostList = {".aliyuncs.com"};

    /**
     * Returns "" for a null or empty URL or on a parse error, and the trimmed URL when the key is
     * empty; the Uri builder encodes key and value.
     */
    public static String appendParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url)) return "";

        if (TextUtils.isEmpty(key)) return url.trim();

        try {
            Uri uri = Uri.parse(url).buildUpon().appendQueryParameter(key, value).build();
            return uri.toString();
        } catch (Exception e) {
            Logger2.error("Error on append param to url: %s, key: %s, value: %s", url, key, value);
            Logger2.error(e);
            return "";
        }
    }

    public static String resizeUrl(String url, int width, int height) {
        // Leaves URLs already holding x-oss-process, or with a zero side, unchanged.
        if (!TextUtils.isEmpty(url) && isOssUrl(url) && !url.contains("x-oss-process")
                && height != 0 && width != 0) {

            int temp;
            // Same size formula as DefaultUrlInspector; e.g. 400x100 gives 320, and 320 % 12 = 8
            // rounds up to 324, producing l_324.
            if ((width >= height && (float)width*1.0f / (float)height <= 1.5f) || (height >= width && (float)height*1.0f / (float)width <= 1.5f)){
                temp = (width + height) /2;
            }else{
                temp = (int) ((float)Math.max(width, height) * 0.8f);
            }
            // Round to the nearest multiple of 12
            if ((temp % 12) >= 6){
                temp = temp - (temp%12) + 12;
            }else if ((temp % 12)>0){
                temp = temp - (temp % 12);
            }
            url = OssUrlHelper.appendParam(url, "x-oss-process", String.format("image/resize,l_%d", temp));
            return url;
        } else {
            return url;
        }
    }

    public static boolean isOssUrl(String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            // Matches a substring anywhere in the URL, not only in its host part.
            for (String host : ossHostList) {
                if (imgUrl.contains(host)) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    public static void setOssHostList(String[] hostList) {
        // Null keeps the current list; the given array itself is stored, so later changes to it
        // alter matching.
        if (hostList != null) {
            ossHostList = hostList;
        }
    }

}
