// Stand-in for the Douyin open SDK (Bytedance): there is no Douyin app here, so sending a share
// request records it (see DouYinOpenApi.sentRequests()) and hands the result back as an Intent to the
// request's callerLocalEntry activity, which passes it to handleIntent and so to onResp.
package douyinshare;

import douyinmodel.BaseResponse;

public class DouYinShareResponse extends BaseResponse {
    public static final int TYPE = 4;

    public String subCode;

    public DouYinShareResponse() {
        type = TYPE;
    }
}
