// Stand-in for the T-Studio debugging channel (com.taobao.android.tstudio), a desktop tool not rebuilt here: one
// message between the app and the studio, an action and its data.
package message;

public class StudioMessage {
    public final String action;
    public final Object data;
    /** The message as text, as it goes over the wire. */
    public final String content;

    public StudioMessage(String action, Object data) {
        this.action = action;
        this.data = data;
        this.content = com.alibaba.fastjson.JSON.toJSONString(data);
    }
}
