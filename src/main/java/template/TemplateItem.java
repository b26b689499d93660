package template;

import com.alibaba.fastjson.JSONObject;

/**
 * One template of the page protocol's container list: its name, version and download url, as
 * the "container.data" entries give them.
 */
public class TemplateItem {

    public final String name;
    public final String version;
    public final String url;
    public final JSONObject info;

    public TemplateItem(JSONObject info) {
        this.info = info;
        this.name = info.getString("name");
        this.version = info.getString("version");
        this.url = info.getString("url");
    }
}
