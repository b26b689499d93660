/*
 * Collects everything recorded for one page visit: the capped element trail, business error codes,
 * network errors, merged extra info maps and the results of UI analysis. Every added element goes
 * through handleBadCase, which marks two specific page and element combinations as exempt. An
 * exempt stage reports no error codes from hasErrorCode even when codes were added. The setters
 * let a caller attach duration, page type, redirect URL, reasons and appearance after the fact.
 */
package com.taobao.monitor.terminator.impl;

import com.taobao.monitor.terminator.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Stage {

    private static final String TAG = "Stage";

    /**
     * 当前页面的名称
     */
    private final String pageName;

    /**
     * 加载的URL
     */
    private final String pageUrl;

    /**
     * 加载的过程中是否存在弱网
     */
    private boolean hasWeakNet = false;

    /**
     * 节点详情
     */
    private final List<StageElement> elements = new ArrayList<>();

    /**
     * 业务产生的错误码
     */
    private final Set<String> errors = new HashSet<>();

    /**
     * 网络错误
     */
    private final Set<String> netErrors = new HashSet<>();

    /**
     * 追加信息
     */
    private Map<String, Object> appendInfos;

    /**
     * 是否为无需上报的特例，为true时hasErrorCode返回false
     */
    private boolean isBadCase = false;

    /**
     * 页面类型
     */
    private String pageType = "UNKNOWN";

    /**
     * 页面的H5跳转URL
     */
    private String redirectUrl;

    /**
     * 该阶段的停留时长
     */
    private long duration = 0;

    /**
     * 出现问题的原因
     */
    private Reasons reasons;

    /**
     * UI分析结果的外观信息
     */
    private Map<String, ?> appearance;

    /**
     * Package-private, so instances are created only from within this package.
     */
    Stage(String pageName, String pageUrl) {
        this.pageName = pageName;
        this.pageUrl = pageUrl;
    }

    /**
     * Once set, isBadCase is never cleared by this class, so one matching element exempts the
     * whole stage.
     */
    private void handleBadCase(StageElement stageElement) {
        if ("com.taobao.android.purchase.TBPurchaseActivity".equals(pageName) &&
                isNoAddressError(stageElement)) {
            isBadCase = true;
        }
        if ("com.taobao.browser.BrowserActivity".equals(pageName) &&
                isH5Exclude(stageElement)) {
            isBadCase = true;
        }
    }

    private boolean isH5Exclude(StageElement stageElement) {
        String stageName = stageElement.getStageName();
        String bizType = stageElement.getBizType();
        return "H5".equals(bizType) && "WindVane.Exclude".equals(stageName);
    }

    private boolean isNoAddressError(StageElement stageElement) {
        String stageType = stageElement.getStageType();
        String bizType = stageElement.getBizType();
        if ("MTOP".equals(bizType) && "ERROR".equals(stageType)) {
            Map<String, Object> values = stageElement.getValues();
            if (values != null) {
                // Relies on the map's toString rendering entries as key=value, so a standard map
                // holding retCode mapped to NO_ADDRESS matches, as would that text appearing
                // inside any value.
                String valueStr = values.toString();
                if (valueStr.contains("retCode=NO_ADDRESS")) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addAppendInfo(String key, Map<String, Object> info) {
        if (info == null) {
            return;
        }
        // The first map given for a key is stored as is, so a later call with the same key merges
        // into that same object via putAll.
        if (appendInfos == null) {
            appendInfos = new HashMap<>();
            appendInfos.put(key, info);
        } else {
            Map<String, Object> value = (Map<String, Object>) appendInfos.get(key);
            if (value != null) {
                value.putAll(info);
            } else {
                appendInfos.put(key, info);
            }
        }
    }

    public void addElement(StageElement stageElement) {
        // The bad-case check runs before the size cap, so an element dropped for size can still
        // exempt the stage.
        handleBadCase(stageElement);
        // Adds while the list holds 1000 or fewer, so at most 1001 elements are kept; later ones
        // are silently dropped.
        if (elements.size() > 1000) {
            return;
        }
        elements.add(stageElement);
    }

    /**
     * 是否存在错误码
     *
     */
    public boolean hasErrorCode() {
        if (isBadCase) {
            return false;
        }
        return errors.size() != 0;
    }

    public void recycle() {
        // Passes each element to StageElement.recycle; the list itself is left holding them.
        for (StageElement stageElement : elements) {
            StageElement.recycle(stageElement);
        }
    }

    public void addErrorCode(String type, String code) {
        // Type and code are joined with no separator, e.g. MTOP and FAIL give MTOPFAIL, and the
        // set collapses repeats of the same pair.
        errors.add(StringUtils.safeString(type) + StringUtils.safeString(code));
    }

    public void addNetError(String error) {
        netErrors.add(StringUtils.safeString(error));
    }

    public Map<String, ?> getAppearance() {
        return appearance;
    }

    public Map<String, Object> getAppendInfos() {
        return appendInfos;
    }

    public long getDuration() {
        return duration;
    }

    public List<StageElement> getElements() {
        return elements;
    }

    public Set<String> getErrors() {
        return errors;
    }

    public Set<String> getNetErrors() {
        return netErrors;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPageType() {
        return pageType;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public Reasons getReasons() {
        return reasons;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public boolean hasNetErrors() {
        return netErrors.size() != 0;
    }

    public boolean hasWeakNet() {
        return hasWeakNet;
    }

    public void setAppearance(Map<String, ?> appearance) {
        this.appearance = appearance;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHasWeakNet(boolean hasWeakNet) {
        this.hasWeakNet = hasWeakNet;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setReasons(Reasons reasons) {
        this.reasons = reasons;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
