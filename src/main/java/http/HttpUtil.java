package http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import response.JsonCallback;

/** Form posts to the legacy app server; the answer comes to the callback on the caller's looper. */
public class HttpUtil {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void post(String url, Map<String, Object> params, JsonCallback<?> callback) {
        RequestParams form = new RequestParams();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            form.put(param.getKey(), String.valueOf(param.getValue()));
        }
        client.post(url, form, callback);
    }
}
