package qi;

import android.content.Context;

import com.alibaba.fastjson.JSON;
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
        return JSON.parseObject(config.toJSONString());
    }
}
