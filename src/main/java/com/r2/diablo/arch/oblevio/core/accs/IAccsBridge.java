/*
 * Declares a bridge that applies pushed JSON as a partial component refresh and exposes its data
 * model, cache service and instance id.
 */
package com.r2.diablo.arch.oblevio.core.accs;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.core.datamodel.IDMContext;

public interface IAccsBridge {
    /**
     * 直接组件局部刷新
     */
    void patchAndRefresh(@NonNull JSONObject pushData);

    /**
     * Get current dataModel
     */
    IDMContext getDmContext();

    CacheService getCacheService();

    /**
     * Annotated non-null, so callers need not null-check it.
     */
    @NonNull
    String getInstanceId();

}
