package response;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

import java.lang.reflect.Type;

/**
 * Answer of one request to the legacy app server: the body read as JSON into the given type (on
 * failure too, when the server sent a body). Callers override the callbacks they need.
 */
public class JsonCallback<T> extends BaseJsonHttpResponseHandler<T> {
    private final Type type;

    public JsonCallback(Type type) {
        this.type = type;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString, T response) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, T response) {
    }

    @Override
    protected T parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        if (rawJsonData == null || rawJsonData.isEmpty()) {
            return null;
        }
        return new Gson().fromJson(rawJsonData, type);
    }
}
