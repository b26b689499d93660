/*
 * Defines a request that sends a "since" parameter holding the version given at construction. It
 * returns the response body unchanged as its result.
 */
package com.taobao.slide.task;

import android.content.Context;

import com.taobao.slide.api.SlideConfig;
import com.taobao.slide.request.AuthRequest;

import java.util.HashMap;
import java.util.Map;

class CheckTask$1 extends AuthRequest<String> {
    
    SlideTask this$0;
    final String val$version;
    
    CheckTask$1(SlideTask outer, Context context, SlideConfig config, String host, String path, String key, String version) {
        super(context, config, host, path, key);
        val$version = version;
    }
    
    @Override
    protected Map<String, String> getReqParams() {
        Map<String, String> params = new HashMap<>();
        // The version captured in the constructor is sent here as the only request parameter.
        params.put("since", val$version);
        return params;
    }
    
    @Override
    protected String parse(String resp) {
        // No parsing is done, so the caller receives the raw response string.
        return resp;
    }
}
