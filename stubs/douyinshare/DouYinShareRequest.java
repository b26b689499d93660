// Stand-in for the Douyin open SDK (Bytedance): there is no Douyin app here, so sending a share
// request records it (see DouYinOpenApi.sentRequests()) and hands the result back as an Intent to the
// request's callerLocalEntry activity, which passes it to handleIntent and so to onResp.
package douyinshare;

import com.bytedance.sdk.open.aweme.base.MediaContent;

import douyinmodel.BaseRequest;

public class DouYinShareRequest extends BaseRequest {
    public static final int TYPE = 3;

    public MediaContent mediaContent;
    /** Open the publish page rather than the editor. */
    public boolean shareToPublish;
    /** The activity class the result comes back to. */
    public String callerLocalEntry;

    @Override
    public int getType() {
        return TYPE;
    }
}
