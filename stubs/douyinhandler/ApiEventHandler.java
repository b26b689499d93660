// Stand-in for the Douyin open SDK (Bytedance): there is no Douyin app here, so sending a share
// request records it (see DouYinOpenApi.sentRequests()) and hands the result back as an Intent to the
// request's callerLocalEntry activity, which passes it to handleIntent and so to onResp.
package douyinhandler;

import douyincallback.IApiEventHandler;

public interface ApiEventHandler extends IApiEventHandler {
}
