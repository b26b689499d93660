/*
 * Stands in for calls on an analytics SDK class c and routes them through proxies tied to
 * READ_PHONE_STATE. When the system telephony service exists, getImeiNew replaces the SDK call
 * with TelephonyManager.getImei.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.proxy.ApiCall;
import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;
import com.r2.diablo.oneprivacy.util.L;

import org.json.JSONObject;

@Keep
public class UMengDelegate {
    private final PrivacyApiProxy<String> mPhoneInfoProxy = new PrivacyApiProxy<String>(Manifest.permission.READ_PHONE_STATE) {};
    /**
     * JSON results need their own proxy, because a String-typed proxy cannot return a JSONObject.
     */
    private final PrivacyApiProxy<JSONObject> mJsonInfoProxy = new PrivacyApiProxy<JSONObject>(Manifest.permission.READ_PHONE_STATE) {};
    public String getImeiNew(Class<?> c, Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With no TelephonyManager available, this falls back to proxying the SDK's own getImeiNew
        // on c, passing the context.
        if (tm == null) {
            return mPhoneInfoProxy.proxy(c, "getImeiNew", context);
        }
        // redirect to the system TelephonyManager call
        L.debug("transform %s to %s: ", new ApiCall(c, "getImeiNew", new Object[]{context}),
                new ApiCall(tm, "getImei", new Object[0]));
        return mPhoneInfoProxy.proxy(tm, "getImei");
    }

    // name must match the hooked method
    public final JSONObject a(Class<?> c, Context context, JSONObject jSONObject) {
        return mJsonInfoProxy.proxy(c, "a", context, jSONObject);
    }


    public final String getZID(Class<?> c, Context mContext) {
        // This call goes through the same READ_PHONE_STATE proxy as the IMEI calls.
        return mPhoneInfoProxy.proxy(c, "getZID", mContext);
    }

}
