package com.r2.diablo.arch.oblevio.commonpage.page.provider;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.viewkit.event.base.UltronEvent;

/** What a provider tells its page outside a query: data it loaded itself, a refresh asked for. */
public interface IUltronCommonDataProviderEventListener {
    void onLoadData(@Nullable JSONObject data);

    void onRefresh(UltronEvent ultronEvent);
}
