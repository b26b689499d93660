package com.r2.diablo.arch.component.oss.sdk.model;

/** A stored object: the app server's answer when the request asked for a callback. */
public class PutObjectResult extends OssResult {
    private final String serverCallbackReturnBody;

    public PutObjectResult(String serverCallbackReturnBody) {
        this.serverCallbackReturnBody = serverCallbackReturnBody;
    }

    public String getServerCallbackReturnBody() {
        return serverCallbackReturnBody;
    }
}
