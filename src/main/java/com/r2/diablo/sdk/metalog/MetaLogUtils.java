/*
 * Builds dot-joined and underscore-joined tracking keys from spm segments and page info, filling
 * gaps with a shared default app name and "0" placeholders. The static defaultAppName starts as
 * "biubiu" and can only be replaced with a non-empty value, and every builder that takes an app
 * segment falls back to it, so changing it changes every later key. buildSpmFromInfo and
 * buildSpmWithDefault delegate to buildSpmKey and buildSpmId. Each method first offers the call to
 * the static surgeon hook and returns the hook's result when it supports that id.
 */
package com.r2.diablo.sdk.metalog;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import com.r2.diablo.sdk.pagechain.PageInfo;

import java.util.Map;

public class MetaLogUtils {

    private static transient ISurgeon $surgeonFlag;
    /**
     * Read by every builder whose app segment is empty, and by firstNonEmptyOrDefault.
     */
    private static String defaultAppName = "biubiu";

    /**
     * Only the app, B and C segments get defaults; spmA is appended as given, so a null spmA
     * becomes the text "null". E.g. ("", "a1", null, "c") gives "biubiu.a1.0.c".
     */
    public static String buildSpmId(String spmApp, String spmA, String spmB, String spmC) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1617429387")) {
            return (String) surgeon.surgeon$dispatch("-1617429387", new Object[]{spmApp, spmA, spmB, spmC});
        }
        if (TextUtils.isEmpty(spmApp)) {
            spmApp = defaultAppName;
        }

        if (TextUtils.isEmpty(spmB)) {
            spmB = "0";
        }

        if (TextUtils.isEmpty(spmC)) {
            spmC = "0";
        }
        StringBuilder spmId = new StringBuilder()
            .append(spmApp)
            .append(".")
            .append(spmA)
            .append(".")
            .append(spmB)
            .append(".")
            .append(spmC);
        return spmId.toString();
    }

    /**
     * The first segment comes from spmApp, not from the page's own spmA, and spmB is appended
     * undefaulted. E.g. spmApp "x", spmB "home", extras {spmc: "list"} gives "x.home.list.0".
     */
    public static String buildSpmKey(String spmApp, PageInfo pageInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2137917320")) {
            return (String) surgeon.surgeon$dispatch("-2137917320", new Object[]{spmApp, pageInfo});
        }
        if (pageInfo == null) {
            return null;
        }

        Map<String, String> extras = pageInfo.getExtras();
        // A null extras map gives "0" directly; a missing key gives null, which the emptiness
        // checks below also turn into "0".
        String spmC = extras == null ? "0" : extras.get("spmc");
        String spmD = extras == null ? "0" : extras.get("spmd");
        if (TextUtils.isEmpty(spmApp)) {
            spmApp = defaultAppName;
        }

        if (TextUtils.isEmpty(spmC)) {
            spmC = "0";
        }

        if (TextUtils.isEmpty(spmD)) {
            spmD = "0";
        }
        StringBuilder spmKey = new StringBuilder()
            .append(spmApp)
            .append(".")
            .append(pageInfo.getSpmB())
            .append(".")
            .append(spmC)
            .append(".")
            .append(spmD);
        return spmKey.toString();
    }

    /**
     * Uses the page's own spmA as the app segment, so the default applies only when that is empty.
     */
    public static String buildSpmFromInfo(PageInfo pageInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1999599042")) {
            return (String) surgeon.surgeon$dispatch("1999599042", new Object[]{pageInfo});
        }
        if (pageInfo == null) {
            return null;
        }

        return buildSpmKey(pageInfo.getSpmA(), pageInfo);
    }

    /**
     * pageInfo must be non-null, since it is dereferenced without a check; e.g. spmA "" and spmB
     * "home" give "biubiu.home.0.0".
     */
    public static String buildPageKey(PageInfo pageInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1234374093")) {
            return (String) surgeon.surgeon$dispatch("-1234374093", new Object[]{pageInfo});
        }
        String pageName = pageInfo.getSpmB();
        String appName = pageInfo.getSpmA();
        if (TextUtils.isEmpty(appName)) {
            appName = defaultAppName;
        }

        return String.format("%s.%s.0.0", appName, pageName);
    }

    public static void setDefaultAppName(String appName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1449136561")) {
            surgeon.surgeon$dispatch("-1449136561", new Object[]{appName});
            return;
        }
        // Null or empty input leaves the previous default in place.
        if (TextUtils.isEmpty(appName)) {
            return;
        }
        MetaLogUtils.defaultAppName = appName;
    }

    /**
     * Only the app part is defaulted, e.g. (null, "feed") gives "biubiu_feed".
     */
    public static String buildUnderscoreId(String spmApp, String spmA) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1212315970")) {
            return (String) surgeon.surgeon$dispatch("1212315970", new Object[]{spmApp, spmA});
        }
        if (TextUtils.isEmpty(spmApp)) {
            spmApp = defaultAppName;
        }

        return spmApp + "_" + spmA;
    }

    public static String buildSpmWithDefault(String spmA, String spmB, String spmC) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1388363073")) {
            return (String) surgeon.surgeon$dispatch("-1388363073", new Object[]{spmA, spmB, spmC});
        }
        // A null app segment makes buildSpmId substitute the current default.
        return buildSpmId(null, spmA, spmB, spmC);
    }

    public static String buildUnderscoreKey(String spmApp, String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "186575068")) {
            return (String) surgeon.surgeon$dispatch("186575068", new Object[]{spmApp, key});
        }
        if (TextUtils.isEmpty(spmApp)) {
            spmApp = defaultAppName;
        }
        return spmApp + "_" + key;
    }


    /**
     * @param key            基础key
     * @param cdynamic       拼接的第一段
     * @param ddynamic       拼接的第二段
     * @param behaviorParams 参数中 cdynamic/ddynamic 为 "true" 时，对应段替换为固定字符串
     * @return 拼接后的 key
     */
    public static String buildDynamicKey(String key, String cdynamic, String ddynamic, Map<String, String> behaviorParams) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-507857633")) {
            return (String) surgeon.surgeon$dispatch("-507857633", new Object[]{key, cdynamic, ddynamic, behaviorParams});
        }
        // A flag is set only when the map holds exactly "true" under "cdynamic" or "ddynamic"; any
        // other value or a missing map leaves it false.
        boolean isCdynamic = false, isDdynamic = false;
        if (behaviorParams != null && TextUtils.equals("true", behaviorParams.get("cdynamic"))) {
            isCdynamic = true;
        }
        if (behaviorParams != null && TextUtils.equals("true", behaviorParams.get("ddynamic"))) {
            isDdynamic = true;
        }
        // key must be non-null, because StringBuilder's String constructor throws
        // NullPointerException on null.
        StringBuilder builder = new StringBuilder(key);
        // With neither flag set, only non-empty segments are appended, e.g. key "k", cdynamic "a",
        // ddynamic "" gives "k_a".
        if (!isCdynamic && !isDdynamic) {
            if (!TextUtils.isEmpty(cdynamic)) {
                builder.append("_").append(cdynamic);
            }
            if (!TextUtils.isEmpty(ddynamic)) {
                builder.append("_").append(ddynamic);
            }
            return builder.toString();
        }
        // A flagged segment is replaced by its literal name even when the passed value is empty,
        // e.g. key "k", cdynamic "a", ddynamic "b" with ddynamic "true" gives "k_a_ddynamic".
        if (isCdynamic) {
            builder.append("_").append("cdynamic");
        } else {
            if (!TextUtils.isEmpty(cdynamic)) {
                builder.append("_").append(cdynamic);
            }
        }
        if (isDdynamic) {
            builder.append("_").append("ddynamic");
        } else {
            if (!TextUtils.isEmpty(ddynamic)) {
                builder.append("_").append(ddynamic);
            }
        }
        return builder.toString();
    }

    /**
     * Returns the first non-empty argument, otherwise the default app name, e.g. ("", "b") gives
     * "b" and (null, "") gives the default.
     */
    public static String firstNonEmptyOrDefault(String one, String another) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1112149211")) {
            return (String) surgeon.surgeon$dispatch("-1112149211", new Object[]{one, another});
        }
        String defaultStr = MetaLogUtils.defaultAppName;
        if (!TextUtils.isEmpty(one)) {
            return one;
        }

        if (!TextUtils.isEmpty(another)) {
            return another;
        }

        return defaultStr;
    }

}
