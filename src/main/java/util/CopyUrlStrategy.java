package util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * Copies a value into a JSON object at a dotted path (an empty path is the object itself), making
 * the objects on the way; a target that is not a JSON object is left alone.
 */
public final class CopyUrlStrategy {
    private CopyUrlStrategy() {
    }

    public static void g(Object target, Object value, String path, String key) {
        if (!(target instanceof JSONObject) || key == null) {
            return;
        }
        JSONObject node = (JSONObject) target;
        if (!TextUtils.isEmpty(path)) {
            for (String part : path.split("\\.")) {
                JSONObject next = node.getJSONObject(part);
                if (next == null) {
                    next = new JSONObject();
                    node.put(part, next);
                }
                node = next;
            }
        }
        node.put(key, value);
    }
}
