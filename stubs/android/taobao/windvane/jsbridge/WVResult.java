/* Stand-in for the WindVane hybrid webview SDK: runs on the Android system WebView. */
package android.taobao.windvane.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

/** The answer a plugin gives a page: a ret code and the data fields. */
public class WVResult {

    public static final String SUCCESS = "HY_SUCCESS";
    public static final String FAIL = "HY_FAILED";
    public static final String RET_NO_METHOD = "HY_NO_HANDLER";

    private String result = SUCCESS;
    private JSONObject data = new JSONObject();

    public WVResult() {
    }

    public WVResult(String result) {
        this.result = result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    public void addData(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setData(JSONObject data) {
        this.data = data == null ? new JSONObject() : data;
    }

    public JSONObject getData() {
        return data;
    }

    /** {"ret":..., "data":{...}} as the page receives it. */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", result);
            json.put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
