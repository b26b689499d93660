/*
 * Runs on the UI thread once a callback-style POST gets an HTTP reply. It turns the handler's base
 * into a state code, shows a success or failure toast and reports failures. In every case it calls
 * the page's named function.
 */
package com.gallafen.mall.browser.jsinterface;

import android.widget.Toast;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.common.stat.StatBuilder;
import com.gallafen.commonlibrary.cookie.SsidsUtil;
import com.gallafen.mall.common.enums.StateCode;
import com.gallafen.mall.interceptor.JYMCookie;

import session.SessionIdGenerator;

public class ResultToastTask implements Runnable {
    private static transient ISurgeon $surgeonFlag;
    final JsonPostCallback callback;

    ResultToastTask(JsonPostCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1648389572")) {
            surgeon.surgeon$dispatch("1648389572", new Object[]{this});
            return;
        }
        // Stays 0 when base is null, so the page then receives code 0 and empty data.
        int stateCode = 0;
        if (callback.base != null) {
            stateCode = callback.base.getStateCode();
        }
        // Success also needs a non-null base, even if the SUCCESS code were 0.
        if (callback.base != null && StateCode.SUCCESS.getCode().intValue() == stateCode) {
            Toast.makeText(callback.task.bridge.getContext(), "操作成功", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(callback.task.bridge.getContext(), "操作失败，请联系客服进行操作", Toast.LENGTH_LONG).show();
            // A not-logged-in reply also saves the HTTP cookie store.
            if (StateCode.NO_LOGIN.getCode().intValue() == stateCode) {
                JYMCookie.saveHttpCookieStore();
            }
            StatBuilder.create("do_post_error").add("url", callback.url).add("code", stateCode)
                    .add("message", callback.base != null ? callback.base.getMessage() : "")
                    .add("k1", SessionIdGenerator.generate())
                    .add("k2", callback.params)
                    .add("k3", "jymao_client")
                    .add("k4", SsidsUtil.getSsids())
                    .commit();
        }
        // Reached from both branches, so the page also hears about failed operations. functionName
        // and jsonString come from the originating task.
        JsBridgeInvoker callbackInvoker = callback.task.bridge.getCallback();
        callbackInvoker.invokeFunction(callback.task.functionName, stateCode, callback.task.jsonString, callback.base != null ? callback.base.getData() : "");
    }

}
