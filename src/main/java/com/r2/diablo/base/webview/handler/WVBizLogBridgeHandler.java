/*
 * Serves the "bizlog" group: business logging, UT event logging and track id lookups. Logging and
 * track ids are delegated to the bridge set handler on the DiablobaseWebView singleton, and UT
 * events go to AppMonitorUtil. handleSync picks the path from the method name. bizAclog and bizLog
 * need an action string; bizUtlog also needs one and flattens its arguments through bizUtLog
 * before committing them.
 */
package com.r2.diablo.base.webview.handler;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.monitor.AppMonitorUtil;
import com.r2.diablo.base.webview.DiablobaseWebView;
import com.r2.diablo.base.webview.IWVBridgeSource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import AppLog.Logger3;

/**
 * 业务监控模块
 */

public class WVBizLogBridgeHandler extends BaseBridgeHandler {

    private static transient ISurgeon $surgeonFlag;

    private static final String HANDLER_NAME = "bizlog";

    public WVBizLogBridgeHandler() {
        super((new BaseBridgeHandler.Builder())
                .setHandleName(HANDLER_NAME)
                .addMethod(METHOD_BIZ_AC_LOG)
                .addMethod(METHOD_BIZ_UT_LOG)
                .addMethod(METHOD_BIZ_LOG)
                .addMethod(METHOD_GET_TRACKID)
                .addMethod(METHOD_REFRESH_TRACKID)
                .setInnerObserver(true));
    }

    /**
     * Flattens args into a string map for UT. "action" is preset to method, but an "action" entry
     * in args overwrites it. Entries whose value is null are skipped; the rest are turned into text
     * with toString.
     */
    public void bizUtLog(@NonNull IWVBridgeSource source, String method, JSONObject args) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-883010207")) {
            surgeon.surgeon$dispatch("-883010207", new Object[]{this, source, method, args});
            return;
        }
        if (args == null) {
            return;
        }

        HashMap<String, String> jsonParams = new HashMap<>();
        jsonParams.put("action", method);

        Set<Map.Entry<String, Object>> set = args.entrySet();
        Iterator<Map.Entry<String, Object>> iterator = set.iterator();

        while (iterator.hasNext()) {
            // A raw entry type is used here, so the key needs a cast to String.
            Map.Entry entry = iterator.next();
            if (entry.getValue() == null) {
                continue;
            }
            // A value of 3 becomes "3", and a nested object becomes its toString text. For
            // example, {"action":"tap","id":3} yields {action=tap, id=3}.
            jsonParams.put((String) entry.getKey(), entry.getValue().toString());

        }

        AppMonitorUtil.commitWindvaneEventUT(jsonParams);
    }

    @Override
    public String handleSync(@NonNull IWVBridgeSource source, String method, JSONObject args) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-573250642")) {
            return (String) surgeon.surgeon$dispatch("-573250642", new Object[]{this, source, method, args});
        }
        // Both names share one path. Null args skip this branch and the UT branch and fall through
        // to return null.
        if ((METHOD_BIZ_AC_LOG.equals(method) || METHOD_BIZ_LOG.equals(method)) && args != null) {

            Logger3.log(TAG + "=>" + method);

            //业务上报
            String action = args.getString("ac_action");
            if (TextUtils.isEmpty(action)) {
                action = args.getString("action");
            }

            // Without a usable action, the branch falls through and null is returned instead of
            // "true".
            if (!TextUtils.isEmpty(action)) {
                DiablobaseWebView.getInstance().getBridgeSetHandler().statBizLog(source, action, args);
                return BaseBridgeHandler.WV_SUCCESS_RESULT;
            }

        } else if (METHOD_BIZ_UT_LOG.equals(method) && args != null) {

            Logger3.log(TAG + "=>" + method);

            //业务上报 UT

            String action = args.getString("action");

            if (!TextUtils.isEmpty(action)) {
                // The action is passed as bizUtLog's method argument. Because args holds the same
                // "action" key, the preset entry is overwritten with an equal value.
                bizUtLog(source, action, args);
                return BaseBridgeHandler.WV_SUCCESS_RESULT;

            }
        }
        else if (METHOD_GET_TRACKID.equals(method)) {
            // Track id calls do not check args for null. Args are passed to the bridge set handler
            // as received, and its string is returned directly.
            return DiablobaseWebView.getInstance().getBridgeSetHandler().getTrackId(source,args);

        } else if (METHOD_REFRESH_TRACKID.equals(method)) {
            return DiablobaseWebView.getInstance().getBridgeSetHandler().refreshTrackId(source, args);
        }

        return null;
    }


}
