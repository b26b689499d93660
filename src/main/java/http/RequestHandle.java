/*
 * Built by HttpRequestManager around each submitted request and handed to the caller.
 */
package http;

import java.lang.ref.WeakReference;

/**
 * 请求异步发起后，返回的请求句柄
 */
public class RequestHandle {

    public RequestHandle(Cancelable request) {
        new WeakReference<Cancelable>(request);
    }
}
