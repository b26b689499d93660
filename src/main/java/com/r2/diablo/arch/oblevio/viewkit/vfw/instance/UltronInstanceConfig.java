/*
 * Carries the options a page instance reads when it is built. Every option except the business
 * name and the mark type starts at its Java default of false, zero or null. Only the business name
 * and the trace id have setters here, and setBizName returns the config so calls can be chained.
 */
package com.r2.diablo.arch.oblevio.viewkit.vfw.instance;

import com.alibaba.fastjson.JSONObject;

import pelrito.engine.ConfigEntry;

/**
 * The settings a page instance is created with: its business name (the DX module), how its data
 * model caches, its render options and its trace.
 */
public class UltronInstanceConfig {
    /**
     * Used as the business name when setBizName is never called.
     */
    private String bizName = "default";
    private boolean viewEngineOption;
    private ConfigEntry viewEngineExtraOption;
    private int imgStrategy;
    private String imgStrategyParams;
    private boolean dmContextOption;
    /**
     * Starts at UltronInstance.TYPE_NONE_MARK rather than zero.
     */
    private int markType = UltronInstance.TYPE_NONE_MARK;
    private boolean useRenderErrorAlert;
    private boolean notContainerReuse;
    private int bodyViewHeaderCount;
    private boolean usePipelineCache;
    private boolean preRenderDXTemplate;
    private JSONObject engineOption;
    private String traceId;
    private JSONObject exposureConfig;
    /**
     * Null by default, so a reader of getContainerTrace has to allow for no trace.
     */
    private IUltronContainerTrace containerTrace;
    private int itemCreateMode;

    /**
     * Returns this config so setters can be chained; passing null replaces the default name with
     * null.
     */
    public UltronInstanceConfig setBizName(String bizName) {
        this.bizName = bizName;
        return this;
    }

    public String getBizName() {
        return bizName;
    }

    /** Whether the engine follows the system text size (DinamicX text size strategy). */
    public boolean getViewEngineOption() {
        return viewEngineOption;
    }

    public ConfigEntry getViewEngineExtraOption() {
        return viewEngineExtraOption;
    }

    public int getImgStrategy() {
        return imgStrategy;
    }

    public String getImgStrategyParams() {
        return imgStrategyParams;
    }

    public boolean getDMContextOption() {
        return dmContextOption;
    }

    public int getMarkType() {
        return markType;
    }

    public boolean isUseRenderErrorAlert() {
        return useRenderErrorAlert;
    }

    public boolean isNotContainerReuse() {
        return notContainerReuse;
    }

    public int getBodyViewHeaderCount() {
        return bodyViewHeaderCount;
    }

    public boolean isUsePipelineCache() {
        return usePipelineCache;
    }

    public boolean isPreRenderDXTemplate() {
        return preRenderDXTemplate;
    }

    public JSONObject getEngineOption() {
        return engineOption;
    }

    public String getTraceId() {
        return traceId;
    }

    /**
     * Unlike setBizName this returns nothing, so it cannot be chained.
     */
    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public JSONObject getExposureConfig() {
        return exposureConfig;
    }

    public IUltronContainerTrace getContainerTrace() {
        return containerTrace;
    }

    public int getItemCreateMode() {
        return itemCreateMode;
    }
}
