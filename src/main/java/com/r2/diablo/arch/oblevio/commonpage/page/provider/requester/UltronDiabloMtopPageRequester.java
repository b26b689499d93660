package com.r2.diablo.arch.oblevio.commonpage.page.provider.requester;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.r2.diablo.arch.oblevio.core.datamodel.RequestBuilder;
import com.r2.diablo.base.data.DiablobaseData;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import env.AppEnvironment;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;

/**
 * Fetches an ObleVio page through the app's mtop instance (the environment's, which carries the
 * session, as ObleVioDiabloMtopAPI's requests do): the request builder's api and version, with its
 * params as the request data. The answer reaches the DataCallback on the main thread: onSuccess
 * with the response's data as a JSON string, onError for a business failure, onSystemError for a
 * gateway or network one.
 */
public class UltronDiabloMtopPageRequester {

    public void request(@NonNull RequestBuilder requestBuilder, @NonNull final DataCallback callback) {
        MtopRequest request = new MtopRequest();
        request.setApiName(requestBuilder.getApiName());
        request.setVersion(requestBuilder.getVersion());
        request.setData(JSON.toJSONString(requestBuilder.getParams()));
        Mtop mtop = DiablobaseData.getInstance().getMtop(AppEnvironment.environment());
        MtopBusiness.build(mtop, request).registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object requestContext) {
                org.json.JSONObject data = response.getDataJsonObject();
                callback.onSuccess(requestType, response, data == null ? null : data.toString());
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object requestContext) {
                callback.onError(requestType, response, response == null ? null : response.getRetMsg());
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
                callback.onSystemError(requestType, response, response == null ? null : response.getRetMsg());
            }
        }).startRequest();
    }
}
