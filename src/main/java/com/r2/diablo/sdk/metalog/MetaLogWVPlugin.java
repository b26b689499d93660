/*
 * Answers two JS bridge actions from web pages. getTrackId sends MetaLogManager's current track id
 * in a success result under the key "result". refreshTrackId makes a new id without calling back.
 * execute returns true for these two and false for any other action.
 */
package com.r2.diablo.sdk.metalog;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class MetaLogWVPlugin extends WVApiPlugin {
    private static transient ISurgeon $surgeonFlag;

    public static final String ACTION_GET_TRACK_ID = "getTrackId";
    public static final String ACTION_REFRESH_TRACK_ID = "refreshTrackId";

    @Override
    protected boolean execute(String action, String param, WVCallBackContext wvCallBackContext) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            return (Boolean) surgeon.surgeon$dispatch("", new Object[]{this, action, param, wvCallBackContext});
        }
        // After refreshTrackId, a page reads the new id with a later getTrackId call. Before any
        // refresh, getTrackId sends back a null id.
        switch (action) {
            case ACTION_GET_TRACK_ID:
                String trackId = MetaLogManager.getInstance().getTrackId();
                WVResult result = new WVResult();
                result.addData("result", trackId);
                wvCallBackContext.success(result);
                return true;
            case ACTION_REFRESH_TRACK_ID:
                MetaLogManager.getInstance().refreshTrackId();
                return true;
            default:
                return false;
        }
    }
}
