// Stand-in for the MTOP SDK (remotebusiness): adds the gateway (FAIL_SYS_*) error callback.
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.MtopResponse;

public interface IRemoteBaseListener extends IRemoteListener {
    void onSystemError(int requestType, MtopResponse response, Object requestContext);
}
