/*
 * Stand-in for AbilityKit's pop-up parameters base (com.taobao.android.abilitykit, not served by
 * any registry; the code imports it under this name). Keeps the pop-up's raw parameters and the
 * business id that names its engine.
 */
package params;

import com.alibaba.fastjson.JSONObject;

public class UrlNormalizer {
    public JSONObject originParams;
    public String bizId;

    public UrlNormalizer(JSONObject params) {
        originParams = params;
        bizId = params == null ? null : params.getString("bizId");
    }
}
