/*
 * Lazily created singleton that runs asynchronous POSTs on a cached thread pool. Each call builds
 * a request, submits it and returns a handle at once, and the callbacks run on a pool thread.
 */
package http;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpRequestManager {
    private ExecutorService executor = Executors.newCachedThreadPool();
    private static HttpRequestManager instance;

    private HttpRequestManager() {
    }

    public final static synchronized HttpRequestManager getInstance() {
        if (instance == null) {
            instance = new HttpRequestManager();
        }
        return instance;
    }

    public RequestHandle postAsync(Context context, String url, String body, ResponseHandler responseHandler) {
        AsyncHttpRequest request = new AsyncHttpRequest(context, url, body, responseHandler);
        // submit wraps the task in a Future that is dropped here, so an exception escaping run,
        // such as one thrown by a callback, stays in it unseen.
        executor.submit(request);
        return new RequestHandle(request);
    }

    /**
     * HTTPS请求
     */
    public RequestHandle postAsyncHttps(Context context, String ip, String url, String body, ResponseHandler responseHandler) {
        AsyncHttpsRequest request = new AsyncHttpsRequest(context, ip, url, body, responseHandler);
        executor.submit(request);
        return new RequestHandle(request);
    }
}
