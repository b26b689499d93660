/*
 * Static helpers that turn an app id prefix and page, control and position ids into the
 * dot-separated spm strings, underscore-joined action ids and page names used by MetaLogTracker.
 * An empty prefix falls back to a module-wide default id, which setAppId replaces only with a
 * non-empty value. Empty control or position ids become "0" in spm strings but are skipped in
 * action ids. The node helpers read page name, app id and extras from a PageNode.
 */
package com.r2.diablo.sdk.metalog;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Map;

import com.r2.diablo.sdk.pagechain.PageNode;

/**
 * spm工具类
 *
 */
public class SpmUtils {
    /**
     * 默认业务id
     */
    private static String appId = "";

    /**
     * When InstrumentAPI.support accepts this flag, each method hands its arguments to
     * surgeon$dispatch and skips its own body.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * 生成事件的 action id
     *
     * @param spmB   页面id
     * @param spmC   控件id
     * @param spmD   控件位置
     * @param params 参数 动态传递 [spmc|spmd:cdynamic|ddynamic]
     * @return 返回拼装好的 action id
     */
    public static String buildActionId(String spmB, String spmC, String spmD, Map<String, String> params) {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            return (String) $surgeonFlag.surgeon$dispatch("", new Object[]{spmB, spmC, spmD, params});
        }

        // 动态生成 spmc 或者 spmd
        boolean cDynamicDetail = params != null && TextUtils.equals("true", params.get("cdynamic"));
        boolean dDynamicDetail = params != null && TextUtils.equals("true", params.get("ddynamic"));

        // A params value of exactly "true" under cdynamic or ddynamic replaces spmC or spmD with
        // that literal word; otherwise empty parts are skipped. E.g.
        // ("home","banner","3",{cdynamic:"true"}) gives "home_cdynamic_3" and ("home","","3",null)
        // gives "home_3". A null spmB makes the StringBuilder constructor throw.
        StringBuilder builder = new StringBuilder(spmB);

        if (cDynamicDetail || dDynamicDetail) {
            if (cDynamicDetail) {
                builder.append("_").append("cdynamic");
            } else if (!TextUtils.isEmpty(spmC)) {
                builder.append("_").append(spmC);
            }

            if (dDynamicDetail) {
                builder.append("_").append("ddynamic");
            } else if (!TextUtils.isEmpty(spmD)) {
                builder.append("_").append(spmD);
            }
            return builder.toString();
        } else {
            if (!TextUtils.isEmpty(spmC)) {
                builder.append("_").append(spmC);
            }
            if (!TextUtils.isEmpty(spmD)) {
                builder.append("_").append(spmD);
            }
        }

        return builder.toString();
    }

    /**
     * 使用指定的前缀生成spm
     *
     * @param spmAB spm前缀，为空时使用默认业务id
     * @param spmB  页面id
     * @param spmC  控件id
     * @param spmD  控件位置
     * @return 返回拼装好的spm，格式a.b.c.d
     */
    public static String buildSpm(String spmAB, String spmB, String spmC, String spmD) {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            return (String) $surgeonFlag.surgeon$dispatch("", new Object[]{spmAB, spmB, spmC, spmD});
        }

        // E.g. ("app","home","","btn") gives "app.home.0.btn"; spmB is concatenated as is, so null
        // becomes "null".
        return ((TextUtils.isEmpty(spmAB) ? appId : spmAB))
                + '.' + spmB + '.'
                + (TextUtils.isEmpty(spmC) ? "0" : spmC)
                + '.' + (TextUtils.isEmpty(spmD) ? "0" : spmD);
    }

    /**
     * 生成页面节点的当前spm
     *
     * @param pageNode 当前页面node
     * @return pagenode对应的当前spm
     */
    public static String buildSpmCurrent(PageNode pageNode) {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            return (String) $surgeonFlag.surgeon$dispatch("", new Object[]{pageNode});
        }

        // The node must be non-null; an empty app id on it falls back to the default id.
        String pageName = pageNode.getPageName();
        String appId = pageNode.getAppId();

        return String.format("", TextUtils.isEmpty(appId) ? SpmUtils.appId : appId, pageName);
    }

    /**
     * 获取node的spm
     */
    public static String getNodeSpm(PageNode pageNode) {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            return (String) $surgeonFlag.surgeon$dispatch("", new Object[]{pageNode});
        }

        // A null node yields null, which callers test with TextUtils.isEmpty.
        if (pageNode == null) {
            return null;
        }

        return buildNodeSpm(pageNode.getAppId(), pageNode);
    }

    /**
     * 使用指定前缀获取node的spm
     */
    public static String buildNodeSpm(String spmAB, PageNode pageNode) {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            return (String) $surgeonFlag.surgeon$dispatch("", new Object[]{spmAB, pageNode});
        }

        if (pageNode == null) {
            return null;
        }

        Map<String, String> extraProperties = pageNode.getExtras();
        // Missing extras give "0" for both parts, and empty or absent values also become "0", so a
        // node with no extras yields e.g. "app.home.0.0".
        String spmc = extraProperties == null ? "0" : extraProperties.get("");
        String spmd = extraProperties == null ? "0" : extraProperties.get("");

        return ((TextUtils.isEmpty(spmAB) ? appId : spmAB))
                + '.' + pageNode.getPageName()
                + '.' + (TextUtils.isEmpty(spmc) ? "0" : spmc)
                + '.' + (TextUtils.isEmpty(spmd) ? "0" : spmd);
    }

    /**
     * 按照优先级获取appId:event_appId->node.appId->config.app_id
     *
     * @param event_appId 事件指定的appId
     * @param nodeAppId   page_node指定的appId
     * @return appId
     */
    public static String resolveAppId(String event_appId, String nodeAppId) {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            return (String) $surgeonFlag.surgeon$dispatch("", new Object[]{event_appId, nodeAppId});
        }

        String configAppId = SpmUtils.appId;

        // E.g. ("", "nodeApp") gives "nodeApp"; with both empty, the configured default is
        // returned.
        if (!TextUtils.isEmpty(event_appId)) {
            return event_appId;
        }

        if (!TextUtils.isEmpty(nodeAppId)) {
            return nodeAppId;
        }

        return configAppId;
    }

    /**
     * 设置应用id
     */
    public static void setAppId(String appId) {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            $surgeonFlag.surgeon$dispatch("", new Object[]{appId});
            return;
        }

        // Empty ids are ignored, so the default is never cleared.
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        SpmUtils.appId = appId;
    }

    /**
     * 使用默认业务id作为前缀生成spm
     */
    public static String buildDefaultSpm(String spmB, String spmC, String spmD) {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            return (String) $surgeonFlag.surgeon$dispatch("", new Object[]{spmB, spmC, spmD});
        }

        // A null prefix always selects the default id.
        return buildSpm(null, spmB, spmC, spmD);
    }

    /**
     * 生成页面事件的 action id
     */
    public static String buildPageActionId(String spmAB, String pageName) {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            return (String) $surgeonFlag.surgeon$dispatch("", new Object[]{spmAB, pageName});
        }

        // E.g. ("", "home") with default "app" gives "app_home", the same shape as buildPageName.
        return ((TextUtils.isEmpty(spmAB) ? appId : spmAB)) + '_' + pageName;
    }

    /**
     * 生成事件出现的页面名称
     */
    public static String buildPageName(String spmAB, String pageSimpleName) {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            return (String) $surgeonFlag.surgeon$dispatch("", new Object[]{spmAB, pageSimpleName});
        }

        // Underscore-joined, unlike the dot-joined spm strings.
        return ((TextUtils.isEmpty(spmAB) ? appId : spmAB)) + '_' + pageSimpleName;
    }
}
