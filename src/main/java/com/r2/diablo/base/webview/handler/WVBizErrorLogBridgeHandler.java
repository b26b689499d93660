/*
 * Passes error reports sent through bizErrorReport to BizErrorStat. The stat call is chosen from
 * the report's type and the bridge source's type, and each handled report is answered with "true".
 */
package com.r2.diablo.base.webview.handler;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.monitor.BizErrorStat;
import com.r2.diablo.base.webview.IWVBridgeSource;

import AppLog.Logger3;

/**
 * 业务错误监控模块
 *
 */

public class WVBizErrorLogBridgeHandler extends BaseBridgeHandler {

    private static transient ISurgeon $surgeonFlag;

    private static final String HANDLER_NAME = "bizerror";

    public WVBizErrorLogBridgeHandler() {
        super((new Builder())
                .setHandleName(HANDLER_NAME)
                .addMethod(BaseBridgeHandler.METHOD_BIZ_ERROR_REPORT)
                .setInnerObserver(true));
    }



    @Override
    public String handleSync(@NonNull IWVBridgeSource source, String method, JSONObject args) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1887794678")) {
            return (String) surgeon.surgeon$dispatch("-1887794678", new Object[]{this, source, method, args});
        }

        // Null args return null before the method is checked, so even bizErrorReport without args
        // is answered with null.
        if (args == null) {
            return null;
        }

        if (METHOD_BIZ_ERROR_REPORT.equals(method)) {

            Logger3.log(TAG + "=>" + method);

            //监控错误上报
            String errorName = args.getString("error");
            // Missing keys give null strings, which are passed on to BizErrorStat unchanged.
            String url = args.getString("pageUrl");
            String detail = args.getString("stackDetail");
            String type = args.getString("type");

            // type is compared in lower case, so "Error" and "ERROR" take the error branch. A
            // missing or empty type, any other type, or a source type other than "flutter" or "h5"
            // records nothing but still returns "true".
            if (!TextUtils.isEmpty(type)) {
                if (TextUtils.equals("error", type.toLowerCase())) {
                    // For a flutter source, errors and exceptions go to separate stat calls; for
                    // an h5 source, both types go to statH5JSError.
                    if (TextUtils.equals("flutter", source.getSourceType())) {
                        BizErrorStat.statFlutterError(errorName, url, detail);
                    } else if (TextUtils.equals("h5", source.getSourceType())) {
                        BizErrorStat.statH5JSError(errorName, url, detail);
                    }
                } else if (TextUtils.equals("exception", type.toLowerCase())) {
                    if (TextUtils.equals("flutter", source.getSourceType())) {
                        BizErrorStat.statFlutterException(errorName, url, detail);
                    } else if (TextUtils.equals("h5", source.getSourceType())) {
                        BizErrorStat.statH5JSError(errorName, url, detail);
                    }
                }
            }

            return BaseBridgeHandler.WV_SUCCESS_RESULT;
        }

        return null;
    }


}
