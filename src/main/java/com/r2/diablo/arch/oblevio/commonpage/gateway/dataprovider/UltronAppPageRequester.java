/*
 * Forwards a RequestBuilder to the data provider registered in AppEnvironment for its API name.
 * The "parameters" JSON string is flattened into an object of string values and a profiling stage
 * is started before the provider is called. Success is posted to the main thread; provider errors
 * go to onSystemError; an empty API name or missing provider goes to onError with -1.
 */
package com.r2.diablo.arch.oblevio.commonpage.gateway.dataprovider;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.commonpage.page.provider.requester.DataCallback2;
import com.r2.diablo.arch.oblevio.core.IObleVioDataProvider;
import com.r2.diablo.arch.oblevio.core.common.utils.TimeProfileUtil;
import com.r2.diablo.arch.oblevio.core.datamodel.IRequestDataSourceCallBack;
import com.r2.diablo.arch.oblevio.core.datamodel.RequestBuilder;

import java.util.Map;

import thread.ThreadUtils;

import env.AppEnvironment;

/**
 * @Description 网关页面数据请求器
 */
public class UltronAppPageRequester {

    public void requestData(@NonNull RequestBuilder stageRequestBuilder, @NonNull final DataCallback2 listener) {
        String operationType = stageRequestBuilder.getApiName();
         // An empty API name fails before any parsing or profiling, and the message is null.
         if (TextUtils.isEmpty(operationType)) {
             listener.onError(-1, null);
             return ;
         }

        JSONObject params = new JSONObject();
        // Only top-level values are converted, each by toString, with nulls kept:
        // {"page":2,"x":null} becomes {"page":"2","x":null}.
        String extraParams = stageRequestBuilder.getParams().get("parameters");
        if (!TextUtils.isEmpty(extraParams)) {
            JSONObject jsonObject = JSON.parseObject(extraParams);
            for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                params.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
            }
        }

        // Profiling starts before the request is handed off, and only when the api name is
        // non-empty.
        TimeProfileUtil.startStage("adat-" + operationType, "begin request: " + operationType);
        // The provider lookup uses the API name alone; API version is not part of it.
        IObleVioDataProvider dataProvider = AppEnvironment.getDataProvider(stageRequestBuilder.getApiName());
        if (dataProvider != null) {

            dataProvider.request(stageRequestBuilder.getApiName(), params, new IRequestDataSourceCallBack() {
                @Override
                public void onError(int code, String data, JSONObject jsonObject, Integer resultCode, String msg) {
                    // Errors are passed on from the provider's own thread without posting to the
                    // main thread.
                    listener.onSystemError(resultCode, msg);
                }

                @Override
                public void onSuccess(int code, String data, JSONObject jsonObject, final JSONObject result) {
                    ThreadUtils.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The request id is always 1, and the result object is serialized back
                            // to a string for the callback.
                            listener.onSuccess(1, result.toString());
                        }
                    });

                }
            });
        } else {
            listener.onError(-1, "数据源无法处理,method:" + stageRequestBuilder.getApiName() + ",params:" + params.toJSONString());
        }
    }

}
