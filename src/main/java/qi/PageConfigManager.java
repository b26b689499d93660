package qi;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import util.MockDataLoader;

/**
 * Page configs that ship with the app, by page id: assets/pageconfig/{pageId}.json, read once and
 * kept. null when there is none.
 */
public final class PageConfigManager {
    private static final PageConfigManager INSTANCE = new PageConfigManager();
    private final Map<String, JSONObject> mConfigs = new HashMap<>();

    private PageConfigManager() {
    }

    public static PageConfigManager getInstance() {
        return INSTANCE;
    }

    /** A copy, so a page's changes do not reach the next page of the same id. */
    public synchronized JSONObject getPageConfig(Context context, String pageId) {
        if (context == null || pageId == null) {
            return null;
        }
        JSONObject config = mConfigs.get(pageId);
        if (config == null) {
            config = MockDataLoader.loadLocalJson(context, "pageconfig/" + pageId + ".json");
            if (config == null) {
                return null;
            }
            mConfigs.put(pageId, config);
        }
        return (JSONObject) deepCopy(config);
    }

    private static Object deepCopy(Object value) {
        if (value instanceof JSONObject) {
            JSONObject copy = (JSONObject) ((JSONObject) value).clone();
            for (Map.Entry<String, Object> entry : copy.entrySet()) {
                entry.setValue(deepCopy(entry.getValue()));
            }
            return copy;
        }
        if (value instanceof JSONArray) {
            JSONArray copy = (JSONArray) ((JSONArray) value).clone();
            for (int i = 0; i < copy.size(); i++) {
                copy.set(i, deepCopy(copy.get(i)));
            }
            return copy;
        }
        return value;
    }
}
