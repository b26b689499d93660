package com.r2.diablo.arch.component.oss.sdk.model;

/** A finished upload in parts, with the app server's answer when a callback was asked for. */
public class ResumableUploadResult extends OssResult {
    private final String serverCallbackReturnBody;

    public ResumableUploadResult(String serverCallbackReturnBody) {
        this.serverCallbackReturnBody = serverCallbackReturnBody;
    }

    public String getServerCallbackReturnBody() {
        return serverCallbackReturnBody;
    }
}
