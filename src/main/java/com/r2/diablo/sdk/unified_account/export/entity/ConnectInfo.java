/*
 * Describes one account-connect request and turns it into navigation URIs. Each constructor chains
 * to the no-arg one, so every instance starts with a random trace id and an empty extras Bundle
 * before its own fields are set. Callers adjust it through the with* methods, which mutate and
 * return the same object, then render it with appendTo, buildUpon or buildBrowserUri. The old user
 * id, session id and window feature exist only inside extras, written by withOld and read back by
 * the deprecated getters.
 */
package com.r2.diablo.sdk.unified_account.export.entity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.r2.diablo.arch.component.navigation.Navigation;

import java.util.UUID;

@Keep
public class ConnectInfo {

    /**
     * The URI builders below spell these key strings as literals, so renaming a constant here does
     * not change the parameters they emit.
     */
    public static final String CONNECT_TARGET = "url";
    public static final String CONNECT_TYPE = "connectType";

    public static final String TARGET_APP_CODE = "targetAppCode";
    public static final String TARGET_BIZ_ID = "targetBizId";

    public static final String CONNECT_SCENE = "connectScene";
    public static final String CONNECT_TRACE_ID = "vTid";
    public static final String CONNECT_PASSPORT_ID = "vPid";
    public static final String CONNECT_IGNORE = "connectIgnore";
    public static final String CONNECT_URI = "connectUri";
    public static final String V_CODE = "vCode";

    //OLD param
    private static final String OLD_CONNECT_USER_ID = "user_id";
    private static final String OLD_CONNECT_SESSION_ID = "sid";
    private static final String OLD_CONNECT_WINDOW_FEATURE = "window_feature";

    public static final String OUTER = "outer";
    public static final String INNER = "inner";

    /**
     * Defaults to INNER, but constructors that take a connect type overwrite it even with null;
     * the target-app constructors pass null, so their built URIs carry no connectType parameter.
     */
    public String connectType = INNER;
    public String url;
    public String targetAppCode;
    public String targetBizId;
    public String connectScene;
    /**
     * 验证码
     */
    public String vCode;
    public String traceId;
    /**
     * 关联的账号id
     */
    public String passportId;

    public Bundle extra;

    public ConnectInfo() {
        // A fresh random UUID per instance; withTraceId replaces it.
        this.traceId = UUID.randomUUID().toString();
        this.extra = new Bundle();
    }

    public ConnectInfo(String vCode) {
        this();
        this.vCode = vCode;
    }

    public ConnectInfo(String url, String connectType) {
        this();
        this.url = url;
        this.connectType = connectType;
    }

    public ConnectInfo(TargetApp targetApp, String connectScene) {
        this(null, null, targetApp.getAppCode(), targetApp.getBizId(), connectScene);
    }


    public ConnectInfo(String targetAppCode, String targetBizId, String connectScene) {
        this(null, null, targetAppCode, targetBizId, connectScene);
    }

    public ConnectInfo(String connectUrl, String connectType, TargetApp targetApp, String connectScene) {
        this(connectUrl, connectType, targetApp.getAppCode(), targetApp.getBizId(), connectScene);
    }


    public ConnectInfo(String connectUrl, String connectType, String targetAppCode, String targetBizId, String connectScene) {
        this();
        this.url = connectUrl;
        this.connectType = connectType;
        this.targetAppCode = targetAppCode;
        this.targetBizId = targetBizId;
        this.connectScene = connectScene;
    }


    public Bundle getExtra() {
        return extra;
    }

    @Deprecated
    public String getSid() {
        // Returns null when withOld was never called, since the key is then absent from extras.
        return extra.getString(OLD_CONNECT_SESSION_ID);
    }

    @Deprecated
    public String getUserId() {
        return extra.getString(OLD_CONNECT_USER_ID);
    }

    @Deprecated
    public int getWindowFeature() {
        // Bundle.getInt yields 0 for a missing key, so 0 cannot be told apart from an unset
        // feature.
        return extra.getInt(OLD_CONNECT_WINDOW_FEATURE);
    }

    @Override
    public String toString() {
        // Leaves out vCode, passportId and extras, and prints the trace id under the label
        // trackId.
        return "ConnectInfo{" +
                "url='" + url + '\'' +
                ", connectType='" + connectType + '\'' +
                ", targetAppCode='" + targetAppCode + '\'' +
                ", targetBizId='" + targetBizId + '\'' +
                ", connectScene='" + connectScene + '\'' +
                ", trackId='" + traceId + '\'' +
                '}';
    }

    public Uri.Builder appendTo(Uri.Builder builder) {
        if (!TextUtils.isEmpty(url)) {
            builder.appendQueryParameter("url", url);
        }
        if (!TextUtils.isEmpty(connectType)) {
            builder.appendQueryParameter("connectType", connectType);
        }
        if (!TextUtils.isEmpty(targetAppCode)) {
            builder.appendQueryParameter("targetAppCode", targetAppCode);
        }
        if (!TextUtils.isEmpty(targetBizId)) {
            builder.appendQueryParameter("targetBizId", targetBizId);
        }
        if (!TextUtils.isEmpty(connectScene)) {
            builder.appendQueryParameter("connectScene", connectScene);
        }
        return builder;
    }

    /**
     * Unlike appendTo, every parameter is appended without an empty check, and the url argument is
     * used instead of this object's url field; the page type is fixed to browser.
     */
    public Uri buildBrowserUri(String nativeUrl, String url) {
        return Uri.parse(nativeUrl)
                .buildUpon()
                .appendQueryParameter(Navigation.KEY_PAGE_TYPE, "browser")
                .appendQueryParameter("url", url)
                .appendQueryParameter("connectType", connectType)
                .appendQueryParameter("targetAppCode", targetAppCode)
                .appendQueryParameter("targetBizId", targetBizId)
                .appendQueryParameter("connectScene", connectScene)
                .build();

    }

    /**
     * Bundle.putAll replaces values under keys already present, including the old keys written by
     * withOld; a null argument leaves extras unchanged.
     */
    public ConnectInfo withExtra(Bundle extra) {
        if (extra != null) {
            this.extra.putAll(extra);
        }
        return this;
    }

    @Deprecated
    public ConnectInfo withOld(String userId, String sid, int windowFeature) {
        this.extra.putString(OLD_CONNECT_USER_ID, userId);
        this.extra.putString(OLD_CONNECT_SESSION_ID, sid);
        this.extra.putInt(OLD_CONNECT_WINDOW_FEATURE, windowFeature);
        return this;
    }

    public ConnectInfo withVCode(String vCode) {
        this.vCode = vCode;
        return this;
    }

    public ConnectInfo withTraceId(String traceId) {
        this.traceId = traceId;
        return this;
    }

    public ConnectInfo withPassportId(String passportId) {
        this.passportId = passportId;
        return this;
    }

    /**
     * When url is set it becomes the base, so its path and existing query stay and the other
     * fields follow them; with no url the builder starts empty, and url is never added as a
     * parameter here.
     */
    public Uri.Builder buildUpon() {
        Uri.Builder builder = new Uri.Builder();
        if (!TextUtils.isEmpty(url)) {
            builder = Uri.parse(url).buildUpon();
        }

        if (!TextUtils.isEmpty(connectType)) {
            builder.appendQueryParameter("connectType", connectType);
        }

        if (!TextUtils.isEmpty(targetAppCode)) {
            builder.appendQueryParameter("targetAppCode", targetAppCode);
        }

        if (!TextUtils.isEmpty(targetBizId)) {
            builder.appendQueryParameter("targetBizId", targetBizId);
        }

        if (!TextUtils.isEmpty(connectScene)) {
            builder.appendQueryParameter("connectScene", connectScene);
        }
        return builder;

    }
}
