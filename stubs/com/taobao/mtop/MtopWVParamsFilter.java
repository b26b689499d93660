// Stand-in for the MTOP SDK's WindVane bridge (com.taobao.mtop): a hook that sees the parameters a
// page sends through "MtopWVPlugin" (api, v, data ...) and may change them before the request is
// built.
package com.taobao.mtop;

import org.json.JSONObject;

public interface MtopWVParamsFilter {
    void filter(JSONObject params);
}
