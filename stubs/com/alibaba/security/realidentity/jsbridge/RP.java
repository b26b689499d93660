// Stand-in for the Real-identity RPSDK's WindVane plugin (com.alibaba.security.realidentity.jsbridge.RP),
// registered by the app as "RP". Action "verify" with {"verifyToken": ...} runs RPVerify.start and
// answers with the result's code and message; other actions are not taken.
package com.alibaba.security.realidentity.jsbridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;

import org.json.JSONException;
import org.json.JSONObject;

public class RP extends WVApiPlugin {
    @Override
    protected boolean execute(String action, String params, final WVCallBackContext callback) {
        if (!"verify".equals(action)) {
            return false;
        }
        String token = null;
        try {
            token = new JSONObject(params == null ? "{}" : params).optString("verifyToken", null);
        } catch (JSONException ignored) {
        }
        RPVerify.start(mContext, token, new com.alibaba.security.realidentity.RPEventListener() {
            @Override
            public void onFinish(RPResult result, com.alibaba.security.realidentity.RPDetail detail) {
                WVResult answer = new WVResult(result == RPResult.AUDIT_PASS ? WVResult.SUCCESS : WVResult.FAIL);
                answer.addData("code", result.code);
                answer.addData("message", detail.getMsg());
                if (result == RPResult.AUDIT_PASS) {
                    callback.success(answer);
                } else {
                    callback.error(answer);
                }
            }
        });
        return true;
    }
}
