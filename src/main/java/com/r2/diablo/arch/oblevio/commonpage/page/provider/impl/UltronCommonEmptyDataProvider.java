/*
 * Placeholder provider: any query reports error code "-1" at once without a request. It still
 * supplies a default layout extension, so initialize sets one up.
 */
package com.r2.diablo.arch.oblevio.commonpage.page.provider.impl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.viewkit.vfw.layout.DefaultLayoutExtend;
import com.r2.diablo.arch.oblevio.viewkit.vfw.layout.ILayoutExtend;

import result.ErrorInfo;

/** The provider of a page config whose data source type is unknown: every query fails. */
public class UltronCommonEmptyDataProvider extends AbsUltronCommonBaseDataProvider {
    @Override
    public void query(@NonNull Context context, @Nullable JSONObject queryArgs, @Nullable JSONObject nextQueryParams,
                      @NonNull IDataProviderListener listener) {
        // Fails synchronously on the calling thread, so the listener's error handling runs before
        // query returns.
        listener.onError("-1", "no data provider for this page", new ErrorInfo());
    }

    @Nullable
    @Override
    protected ILayoutExtend provideLayoutExtend() {
        return new DefaultLayoutExtend();
    }
}
