package http;

import com.gallafen.commonlibrary.http.JymHttpHandler;

import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * A JymHttpHandler for callers that take the answer in the client's onSuccess / onFailure form:
 * the parsed data and the raw body on success, the error and the body on failure. The answer's
 * envelope (state code, message, data) stays in {@link #base}.
 */
public abstract class JsonHandler<T> extends JymHttpHandler<T> {

    public JsonHandler(Type type) {
        super(type);
    }

    @Override
    public void onSuc(int statusCode, Header[] headers, T bean, String json, String data) {
        onSuccess(statusCode, headers, data, bean);
    }

    @Override
    public void onFail(int statusCode, Throwable error, String responseBody) {
        onFailure(statusCode, null, error, responseBody, null);
    }

    public abstract void onSuccess(int statusCode, Header[] headers, String responseString, T response);

    public abstract void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, T response);
}
