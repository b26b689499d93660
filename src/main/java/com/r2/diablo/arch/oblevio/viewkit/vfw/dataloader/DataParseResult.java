/*
 * Wraps a page protocol and builds its render data once, at construction, so assigning a new value
 * to the public data field later leaves getRenderData unchanged.
 */
package com.r2.diablo.arch.oblevio.viewkit.vfw.dataloader;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.viewkit.engine.UltronEngine;

/** The page protocol a load produced, ready to render. */
public class DataParseResult {
    public JSONObject data;
    private final UltronEngine.RenderData renderData;

    public DataParseResult(JSONObject data) {
        this.data = data;
        this.renderData = new UltronEngine.RenderData(data);
    }

    public UltronEngine.RenderData getRenderData() {
        return renderData;
    }
}
