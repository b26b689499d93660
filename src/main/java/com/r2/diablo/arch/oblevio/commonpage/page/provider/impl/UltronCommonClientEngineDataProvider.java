/*
 * Serves a page whose data comes from a provider registered in the app rather than from a network
 * call. initialize reads the api name from the config. query looks up the provider for that name
 * and passes it the next query params. On success it renders the returned parent data into the
 * shared UltronInstance before reporting success. Failures, whether from the lookup or from the
 * provider, reach the listener as errors.
 */
package com.r2.diablo.arch.oblevio.commonpage.page.provider.impl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.core.IObleVioDataProvider;
import com.r2.diablo.arch.oblevio.core.datamodel.IRequestDataSourceCallBack;
import com.r2.diablo.arch.oblevio.viewkit.vfw.layout.DefaultLayoutExtend;
import com.r2.diablo.arch.oblevio.viewkit.vfw.layout.ILayoutExtend;

import env.AppEnvironment;
import keys.ParamKeys;
import result.ErrorInfo;
import result.QueryResult;
import thread.ComponentHasher;

/**
 * "clientEngine" pages: the app computes the page itself through the data provider it registered
 * for the api (AppEnvironment.registerDataProvider); the page protocol it returns is rendered.
 */
public class UltronCommonClientEngineDataProvider extends AbsUltronCommonBaseDataProvider {
    private String mApi;

    @Override
    public void initialize(@NonNull Context context, String bizId, String pageName, @NonNull JSONObject configData) {
        super.initialize(context, bizId, pageName, configData);
        // The api name sits under the ParamKeys.v object as "apiMethod"; without that object mApi
        // stays null and every query fails at the lookup.
        JSONObject requestConfig = configData.getJSONObject(ParamKeys.v);
        mApi = requestConfig == null ? null : requestConfig.getString("apiMethod");
    }

    @Override
    public void query(@NonNull Context context, @Nullable JSONObject queryArgs, @Nullable final JSONObject nextQueryParams,
                      @NonNull final IDataProviderListener listener) {
        IObleVioDataProvider provider = mApi == null ? null : AppEnvironment.getDataProvider(mApi);
        // A missing api name, or no provider registered for it, ends the query with code "-1" and
        // a message naming the api.
        if (provider == null) {
            listener.onError("-1", "no client data provider for " + mApi, new ErrorInfo());
            return;
        }
        // Null next params become an empty object, so the provider always receives a JSONObject.
        provider.request(mApi, nextQueryParams == null ? new JSONObject() : nextQueryParams, new IRequestDataSourceCallBack() {
            @Override
            public void onSuccess(int count, String componentKey, JSONObject childContainer, final JSONObject parentData) {
                // Rendering and the success callback run inside the task posted to
                // ComponentHasher, so the listener hears of success only after parentData has been
                // rendered; the result carries an empty ErrorInfo.
                ComponentHasher.post(new Runnable() {
                    @Override
                    public void run() {
                        mUltronInstance.renderData(parentData, null);
                        QueryResult result = new QueryResult();
                        result.setErrorInfo(new ErrorInfo());
                        listener.onSuccess(result);
                    }
                });
            }

            @Override
            public void onError(int method, String parentData, JSONObject line, Integer dataSourceType, String errorMsg) {
                // The int method becomes the error code and errorMsg the message, and
                // String.valueOf turns a null errorMsg into "null". For example, (500, ...,
                // "timeout") reports ("500", "timeout").
                listener.onError(String.valueOf(method), String.valueOf(errorMsg), new ErrorInfo());
            }
        });
    }

    @Nullable
    @Override
    protected ILayoutExtend provideLayoutExtend() {
        return new DefaultLayoutExtend();
    }
}
