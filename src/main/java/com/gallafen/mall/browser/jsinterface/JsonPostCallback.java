/*
 * Receives the reply to the POST that DoPostWithCallbackTask sends and moves the follow-up onto
 * the UI thread of the bridge's context, so that context must be an Activity. Success hands off to
 * ResultToastTask and failure to ServerBusyToastTask; both reach the bridge through task.
 */
package com.gallafen.mall.browser.jsinterface;

import android.app.Activity;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.commonlibrary.log.LogUtil;

import http.JsonHandler;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.apache.http.Header;

public class JsonPostCallback extends JsonHandler<Object> {
    private static transient ISurgeon $surgeonFlag;
    /**
     * The full request url and parameters, kept only for the error stat that ResultToastTask
     * records.
     */
    final String url;
    final HashMap<String, Object> params;
    final DoPostWithCallbackTask task;

    JsonPostCallback(DoPostWithCallbackTask task, Type typeToken, String url, HashMap<String, Object> params) {
        super(typeToken);
        this.task = task;
        this.url = url;
        this.params = params;
    }

    /**
     * ResultToastTask reads the inherited base of this handler to choose its toast. This is the
     * only path on which the page's JS function gets called.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString, Object response) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-756856922")) {
            surgeon.surgeon$dispatch("-756856922", new Object[]{this, statusCode, headers, responseString, response});
            return;
        }
        ((Activity) task.bridge.getContext()).runOnUiThread(new ResultToastTask(this));
        LogUtil.d("JymaoClient", "onSuccess--" + responseString + "---arg3=" + response);
    }

    /**
     * A failed request only shows a busy toast, and no JS callback is invoked.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Object response) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1935956382")) {
            surgeon.surgeon$dispatch("-1935956382", new Object[]{this, statusCode, headers, throwable, responseString, response});
            return;
        }
        LogUtil.e("JymaoClient", "onFailure--" + responseString);
        ((Activity) task.bridge.getContext()).runOnUiThread(new ServerBusyToastTask(this));
    }

}
