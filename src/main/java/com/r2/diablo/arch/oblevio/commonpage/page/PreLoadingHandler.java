package com.r2.diablo.arch.oblevio.commonpage.page;

import com.alibaba.fastjson.JSONObject;

/** What a loading plugin decides: go on with the query (with its params) or close the page. */
public interface PreLoadingHandler {
    void onNext(JSONObject queryParams);

    void onCancel();
}
