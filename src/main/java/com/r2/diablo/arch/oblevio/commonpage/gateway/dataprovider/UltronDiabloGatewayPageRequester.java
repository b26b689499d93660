/*
 * Sends one page data request through the gateway and routes its result to a DataCallback.
 * requestPage checks the api and reads the JSON text held under the "parameters" request
 * parameter. It copies the string form of each non-null entry into the request data, builds the
 * service for the api and version, and enqueues the call with a PageCallback, which reports back
 * on the main thread. The service and call of the latest request are kept in fields, and each call
 * to requestPage replaces them.
 */
package com.r2.diablo.arch.oblevio.commonpage.gateway.dataprovider;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.maso.core.base.model.SecurityResponse;
import com.r2.diablo.arch.component.maso.core.base.service.MasoXNGService;
import com.r2.diablo.arch.component.maso.core.retrofit.Call;
import com.r2.diablo.arch.oblevio.commonpage.page.provider.requester.DataCallback;
import com.r2.diablo.arch.oblevio.core.common.utils.TimeProfileUtil;
import com.r2.diablo.arch.oblevio.core.datamodel.DrawableRes2;

import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.MtopResponse;

public class UltronDiabloGatewayPageRequester {

    @Nullable
    private DiabloAdatApiService apiService;
    private Call<SecurityResponse> pendingCall;

    public void requestPage(@NonNull DrawableRes2 requestBuilder, @NonNull DataCallback listener) {

        String api = requestBuilder.getApi();
        // An empty or null api is reported at once through onError on the caller's thread, and
        // nothing is sent.
        if (TextUtils.isEmpty(api)) {
            listener.onError(-1, new MtopResponse("-1", "api is empty"), null);
            return;
        }

        JSONObject parameters = new JSONObject();
        String apiParameters = requestBuilder.getRequestParams().get("parameters");

        // Entries with null values are dropped here, unlike in the bridge handler: for
        // {"page":2,"x":null} the data holds only page = "2".
        if (!TextUtils.isEmpty(apiParameters)) {
            Set<Map.Entry<String, Object>> entrySet = JSON.parseObject(apiParameters).entrySet();
            for (Map.Entry<String, Object> entry : entrySet) {
                if (entry.getValue() != null) {
                    parameters.put(entry.getKey(), entry.getValue().toString());
                }
            }
        }

        // The version is taken from the request builder as given, and no default applies here.
        String url = "/api/" + requestBuilder.getApi() + "?df=adat&ver=" + requestBuilder.getVersion();
        apiService = MasoXNGService.INSTANCE.retrofit.create(url, DiabloAdatApiService.class);
        DiabloAdatApiRequest request = new DiabloAdatApiRequest();
        request.data.putAll(parameters);

        pendingCall = apiService.ultronDiabloAdatRequest(request);
        TimeProfileUtil.start("adat-" + api, "begin request: " + api);

        // PageCallback keeps the api and request builder so its tasks can stop the timer and read
        // the version later.
        pendingCall.enqueue(new PageCallback(this, listener, api, requestBuilder));
    }

}
