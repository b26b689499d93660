// Stand-in for the T-Studio debugging channel (com.taobao.android.tstudio), a desktop tool not rebuilt here: builds the
// messages a page sends to the studio, each tagged with the page's business name.
package message;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class UrlNormalizer {
    private final String bizName;

    public UrlNormalizer(String bizName) {
        this.bizName = bizName;
    }

    private StudioMessage build(String action, Object payload) {
        JSONObject data = new JSONObject();
        data.put("bizName", bizName);
        data.put("payload", payload);
        return new StudioMessage(action, data);
    }

    public StudioMessage buildPageMessage(JSONObject pageInfo) {
        return build("page", pageInfo);
    }

    public StudioMessage buildLogMessage(String log) {
        return build("log", log);
    }

    public StudioMessage buildFileMessage(JSONObject file) {
        return build("file", file);
    }

    public StudioMessage buildBindDataMessage(JSONObject data) {
        return build("bindData", data);
    }

    public StudioMessage buildClickMessage(Map<String, Object> click) {
        return build("click", click);
    }
}
