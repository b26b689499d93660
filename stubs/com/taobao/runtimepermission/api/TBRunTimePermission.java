// Stand-in for Taobao's runtime-permission SDK (com.taobao.runtimepermission.api): its WindVane plugin,
// through which a page asks whether the app holds an Android permission.
package com.taobao.runtimepermission.api;

import android.content.pm.PackageManager;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Action checkPermission with {"permission": name} answers {"granted": true|false}.
 */
public class TBRunTimePermission extends WVApiPlugin {

    @Override
    protected boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"checkPermission".equals(action)) {
            return false;
        }
        JSONObject args = params == null ? null : JSON.parseObject(params);
        String permission = args == null ? null : args.getString("permission");
        if (permission == null || mContext == null) {
            callback.error(new WVResult(WVResult.FAIL));
            return true;
        }
        WVResult result = new WVResult(WVResult.SUCCESS);
        result.addData("granted", mContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        callback.success(result);
        return true;
    }
}
