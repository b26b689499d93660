/*
 * Serves the "base" group, whose one method, getAvailableMethod, reports every bridge method name
 * listed by the DiablobaseWebView singleton as a JSON object with a "methods" array.
 */
package com.r2.diablo.base.webview.handler;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.webview.DiablobaseWebView;
import com.r2.diablo.base.webview.IWVBridgeSource;

import java.util.List;

import AppLog.Logger3;

import org.json.JSONObject;

/**
 * 基础方法实现
 */

public class WVBaseBridgeHandler extends BaseBridgeHandler {

    private static transient ISurgeon $surgeonFlag;

    private static final String HANDLER_NAME = "base";

    public WVBaseBridgeHandler() {
        super((new Builder())
                .setHandleName(HANDLER_NAME)
                .addMethod(METHOD_AVAILABLE_METHOD)
                .setInnerObserver(true));
    }

    @Override
    public String handleSync(@NonNull IWVBridgeSource source, String method, com.alibaba.fastjson.JSONObject args) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1862934926")) {
            return (String) surgeon.surgeon$dispatch("1862934926", new Object[]{this, source, method, args});
        }

        if (BaseBridgeHandler.METHOD_AVAILABLE_METHOD.equals(method)) {

            Logger3.log(TAG + "=>" + method);
            return getAvailableMethod();
        }

        // Any other method name returns null, which the inherited async path reports as failure.
        return null;
    }


    /**
     * Copies the names into a fastjson JSONArray, which is a List, so org.json.JSONArray can copy
     * it again. Names "login" and "share" give {"methods":["login","share"]}, and an empty list
     * gives {"methods":[]}. If put throws, the error is logged and "{}" is returned.
     */
    private String getAvailableMethod() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-743294865")) {
            return (String) surgeon.surgeon$dispatch("-743294865", new Object[]{this});
        }
        JSONObject json = new JSONObject();
        // 构造字符串数组
        JSONArray strArrOne = new JSONArray();

        List<String> methods = DiablobaseWebView.getInstance().getDiabloWVApis();

        for (String method : methods) {

            strArrOne.add(method);

        }

        try {
            json.put("methods", new org.json.JSONArray(strArrOne));

        } catch (Exception e) {
            Logger3.error(e);
        }
        return json.toString();


    }

}
