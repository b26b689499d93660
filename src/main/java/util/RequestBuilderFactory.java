package util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.core.datamodel.RequestBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * The request of a page from its request settings: apiMethod and apiVersion, with the extra
 * params given. null when the settings name no api.
 */
public final class RequestBuilderFactory {
    private RequestBuilderFactory() {
    }

    public static RequestBuilder create(Context context, JSONObject config, Map<String, String> params) {
        if (config == null) {
            return null;
        }
        String api = config.getString("apiMethod");
        if (api == null || api.isEmpty()) {
            return null;
        }
        RequestBuilder builder = new RequestBuilder(api, config.getString("apiVersion"));
        builder.setParams(params == null ? new HashMap<String, String>() : new HashMap<>(params));
        return builder;
    }
}
