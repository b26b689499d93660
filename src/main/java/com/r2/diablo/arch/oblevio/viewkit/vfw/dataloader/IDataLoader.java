package com.r2.diablo.arch.oblevio.viewkit.vfw.dataloader;

import com.alibaba.fastjson.JSONObject;

/** Gets the raw answer of a load request; throws when it cannot. */
public interface IDataLoader {
    JSONObject load(DataLoadRequest request) throws Exception;
}
