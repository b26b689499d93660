package com.r2.diablo.arch.oblevio.viewkit.vfw.dataloader;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.viewkit.vfw.instance.UltronInstance;

/**
 * One load of a page: its type ("initial" starts the page over), the request parameters, the
 * page protocol when the data is already at hand, the scenario to render and how to process it.
 */
public class DataLoadRequest {
    private final String loadType;
    private final JSONObject requestParams;
    private final JSONObject componentData;
    private String bizScenario;
    private UltronInstance.IProcessor processor;

    private DataLoadRequest(String loadType, DataLoadRequestBuilder builder) {
        this.loadType = loadType;
        this.requestParams = builder.requestParams != null ? builder.requestParams : builder.data;
        this.componentData = builder.componentData != null ? builder.componentData : builder.container;
        this.bizScenario = builder.bizScenario;
    }

    public static DataLoadRequest create(String loadType, DataLoadRequestBuilder builder) {
        return new DataLoadRequest(loadType, builder == null ? new DataLoadRequestBuilder() : builder);
    }

    public String getLoadType() {
        return loadType;
    }

    public JSONObject getRequestParams() {
        return requestParams;
    }

    /** The page protocol to render, when the caller has it already. */
    public JSONObject getComponentData() {
        return componentData;
    }

    public String getBizScenario() {
        return bizScenario;
    }

    public UltronInstance.IProcessor getProcessor() {
        return processor;
    }

    public void setDataProcessStrategy(UltronInstance.IProcessor processor) {
        this.processor = processor;
    }

    /** The parts of a request; data/container are the names the gateway pages use. */
    public static class DataLoadRequestBuilder {
        public JSONObject requestParams;
        public JSONObject componentData;
        public JSONObject data;
        public JSONObject container;
        public String bizScenario;
    }
}
