// Stand-in for Slide (com.taobao.slide): a signed request to the Slide server for one path, with the
// request parameters and the parsing of the answer left to the subclass. Nothing in the app sends one, so
// only what the subclasses use is here.
package com.taobao.slide.request;

import android.content.Context;

import com.taobao.slide.api.SlideConfig;

import java.util.Map;

public abstract class AuthRequest<T> {
    protected final Context context;
    protected final SlideConfig config;
    protected final String host;
    protected final String path;
    protected final String key;

    public AuthRequest(Context context, SlideConfig config, String host, String path, String key) {
        this.context = context;
        this.config = config;
        this.host = host;
        this.path = path;
        this.key = key;
    }

    protected abstract Map<String, String> getReqParams();

    protected abstract T parse(String resp);
}
