// Stand-in for the VMOS va-sdk (com.vmos.vasdk): the SDK runs a verify task in a cloud phone,
// which cannot be had here. The starter checks its parameters and reports the task as not run
// (code "-1") to the listener, with the platform named in the parameters.
package com.vmos.vasdk.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.vmos.vasdk.listeners.OnVAResultListener;

public class VASDKStarter {
    /** Makes the loading view that the SDK shows while a task runs. */
    public interface LoadingViewCreator {
        View create(Context context, ViewGroup parent);
    }

    private boolean debug;
    private long timeout;
    private String paramsJson;

    public VASDKStarter setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public VASDKStarter setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public VASDKStarter setParamsJson(String paramsJson) {
        this.paramsJson = paramsJson;
        return this;
    }

    public void startVerify(FragmentManager fragmentManager, LoadingViewCreator loadingView, OnVAResultListener listener) {
        finish(listener);
    }

    public void startFeeVerify(FragmentManager fragmentManager, LoadingViewCreator loadingView, OnVAResultListener listener) {
        finish(listener);
    }

    private void finish(OnVAResultListener listener) {
        JSONObject params = null;
        try {
            params = paramsJson == null ? null : JSON.parseObject(paramsJson);
        } catch (Exception ignored) {
            // unreadable parameters are reported below like missing ones
        }
        String platform = params == null ? "" : String.valueOf(params.getOrDefault("platform", ""));
        JSONObject result = new JSONObject();
        result.put("code", params == null ? "-2" : "-1");
        result.put("msg", params == null ? "params error" : "cloud phone not available");
        if (listener != null) {
            listener.onFinish(platform, result.toJSONString(), null);
        }
    }
}
