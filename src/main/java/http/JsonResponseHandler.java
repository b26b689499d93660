/*
 * Turns the string callbacks into JSON ones by parsing the body into a JSONObject before calling
 * the subclass. A parse failure becomes onJsonFailure with a null object and the JSONException;
 * subclasses implement only the two JSON callbacks.
 */
package http;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import util.Logger3;

/**
 * 统一处理JSON请求结果
 */
public abstract class JsonResponseHandler implements ResponseHandler {

    @Override
    public void onSuccess(int statusCode, String responseBody) {
        // An empty or null success body calls neither JSON callback. The try also covers
        // onJsonSuccess, so a JSONException it throws is routed to onJsonFailure too.
        if (!TextUtils.isEmpty(responseBody)) {
            try {
                onJsonSuccess(new JSONObject(responseBody), statusCode, responseBody);
            } catch (JSONException e) {
                Logger3.w("httpdns", "json parse exception, response:" + responseBody);
                onJsonFailure(null, statusCode, responseBody, e);
            }
        }
    }

    @Override
    public void onFailure(int statusCode, String responseBody, Throwable error) {
        // A null or empty body, which the request classes always pass here, arrives with a null object.
        if (!TextUtils.isEmpty(responseBody)) {
            try {
                // A failure body that parses arrives with the incoming error.
                onJsonFailure(new JSONObject(responseBody), statusCode, responseBody, error);
            } catch (JSONException e) {
                // Here the parse error replaces the request's own error.
                Logger3.w("httpdns", "json parse exception, response:" + responseBody);
                onJsonFailure(null, statusCode, responseBody, e);
            }
        } else {
            onJsonFailure(null, statusCode, responseBody, error);
        }
    }

    protected abstract void onJsonSuccess(JSONObject jsonObject, int statusCode, String responseBody);

    protected abstract void onJsonFailure(JSONObject jsonObject, int statusCode, String responseBody, Throwable error);
}
