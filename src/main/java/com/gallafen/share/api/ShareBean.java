/*
 * Holds the settings of one share request as a mutable bean: platform, title, target link, image,
 * text, source, logo resource, poster data, per-platform tag texts, stats map, style flag and
 * callback. Most accessors just read or write a field. Two getters do more: getContent caps long
 * text, and getPosterUri turns the local poster file into a content URI that another app is
 * allowed to read.
 */
package com.gallafen.share.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Map;

import AppLog.Logger3;

@Keep
public class ShareBean {
    private String platForm;
    private String title;
    private String targetUrl;
    private String imgUrl;
    private String content;
    private String source;
    private int logoId;
    private String platformList;

    //生成海报所用参数
    private JSONObject posterParams;
    //海报本地地址
    private String posterPath;
    //不同平台Tag文字
    private Map<String,String> platformTagMap;
    private Map<String, String> statMap;

    /**
     * 是否是新风格的分享
     */
    private boolean isNewStyleShare;
    private String callback;

    /**
     * Text longer than 1024 characters is cut to its first 1020 characters plus "...", so the
     * result is at most 1023 characters. For example, a 2000-character text comes back as 1023
     * characters, while a text of exactly 1024 characters is returned whole. Null or empty content
     * is returned unchanged.
     */
    public String getContent() {
        if (!TextUtils.isEmpty(content) && content.length() > 1024) {
            return content.substring(0, 1020) + "...";
        }
        return content;
    }

    /**
     * Returns null when no poster path is set or when any step below throws, for example when the
     * file lies outside the paths the FileProvider declares. Callers must handle a null result.
     */
    public String getPosterUri(Context context, String packageName) {
        if (TextUtils.isEmpty(posterPath)) {
            return null;
        }
        try {
            File file = new File(posterPath);
            // The authority string must match the provider declared in the manifest. If it does
            // not, getUriForFile throws and the method returns null.
            Uri posterUri = FileProvider.getUriForFile(context, "com.gallafen.gcmall.FileProvider", file);
            // 授权目标应用读取海报文件
            context.grantUriPermission(packageName, posterUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The result is the content URI string, not the file path. The receiving app reads the
            // poster through the provider, using the read permission granted just above.
            return posterUri.toString();
        } catch (Throwable throwable) {
            // Catches Throwable, so errors as well as exceptions are only logged and end in the
            // null return below.
            Logger3.warn(throwable);
        }
        return null;
    }

    public String getCallback() {
        return callback;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getLogoId() {
        return logoId;
    }

    public String getPlatForm() {
        return platForm;
    }

    public String getPlatformList() {
        return platformList;
    }

    public Map<String, String> getPlatformTagMap() {
        return platformTagMap;
    }

    public JSONObject getPosterParams() {
        return posterParams;
    }

    public String getPosterPath() {
        return posterPath;
    }

    public String getSource() {
        return source;
    }

    public Map<String, String> getStatMap() {
        return statMap;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNewStyleShare() {
        return isNewStyleShare;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLogoId(int logoId) {
        this.logoId = logoId;
    }

    public void setNewStyleShare(boolean newStyleShare) {
        isNewStyleShare = newStyleShare;
    }

    public void setPlatForm(String platForm) {
        this.platForm = platForm;
    }

    public void setPlatformList(String platformList) {
        this.platformList = platformList;
    }

    public void setPlatformTagMap(Map<String, String> platformTagMap) {
        this.platformTagMap = platformTagMap;
    }

    public void setPosterParams(JSONObject posterParams) {
        this.posterParams = posterParams;
    }

    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatMap(Map<String, String> statMap) {
        this.statMap = statMap;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Prints every field, with content read directly rather than through getContent, so long
        // text appears untruncated here.
        return "ShareBean{" +
                "platForm='" + platForm + '\'' +
                ", title='" + title + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", content='" + content + '\'' +
                ", source='" + source + '\'' +
                ", logoId=" + logoId +
                ", platformList='" + platformList + '\'' +
                ", posterParams=" + posterParams +
                ", posterPath='" + posterPath + '\'' +
                ", platformTagMap=" + platformTagMap +
                ", statMap=" + statMap +
                ", isNewStyleShare=" + isNewStyleShare +
                ", callback='" + callback + '\'' +
                '}';
    }
}
