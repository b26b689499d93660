package com.r2.diablo.arch.oblevio.viewkit.vfw.dataloader;

import com.alibaba.fastjson.JSONObject;

/** Turns a loader's raw answer into the page protocol to render. */
public interface IDataLoaderParser {
    DataParseResult parse(DataLoadRequest request, JSONObject response);
}
