package com.r2.diablo.arch.oblevio.commonpage.page;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * A screen the app registers (AppEnvironment.registerLoadingPlugin) to show before a page
 * state's query; it answers through the handler it is bound to.
 */
public interface LoadingPlugin {
    boolean canShowLoading();

    void bind(UltronPresenter presenter, PreLoadingHandler handler);

    void show(Context context, JSONObject pageStateData);
}
