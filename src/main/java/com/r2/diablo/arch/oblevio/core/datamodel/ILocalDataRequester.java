/*
 * Runs a request against the given local root data instead of the network, reporting through an
 * optional callback.
 */
package com.r2.diablo.arch.oblevio.core.datamodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public interface ILocalDataRequester {

    /**
     * 本地执行，不走网络
     * @param currentData 传递的是总根节点
     */
    void execute(@NonNull JSONObject currentData, @Nullable ILocalRequesterCallback callback);


    interface ILocalRequesterCallback {

        /**
         * On success the response may be null, but the context is declared non-null.
         */
        void onSuccess(@Nullable MtopResponse res, @NonNull IDMContext context, @Nullable Map<String, ? extends Object> requestParams);


        void onError(@Nullable MtopResponse res,boolean autoRequestRemote, @Nullable Map<String, ? extends Object> requestParams);
    }
}
