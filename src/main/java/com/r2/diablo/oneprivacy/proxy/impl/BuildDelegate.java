/*
 * Proxies serial-number lookups on a given class through one PrivacyApiProxy built with
 * READ_PHONE_STATE. getSerial, getSerialNo and getSerialNum all go through getSerialInner, which
 * keeps the call when the class is BuildCompat or a subtype and otherwise redirects it to
 * BuildCompat.getSerial. getCPUSerial skips that check.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.Manifest;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.proxy.ApiCall;
import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;
import com.r2.diablo.oneprivacy.proxy.compat.BuildCompat;
import com.r2.diablo.oneprivacy.util.L;

@Keep
public class BuildDelegate {

    private final PrivacyApiProxy<String> apiProxy = new PrivacyApiProxy<String>(
            Manifest.permission.READ_PHONE_STATE) {
    };

    public String getSerial(Class<?> originClass) {
        return getSerialInner(originClass, "getSerial");
    }

    public String getCPUSerial(Class<?> originClass) {
        return apiProxy.proxy(originClass, "getCPUSerial");
    }

    public String getSerialInner(Class<?> originClass, String methodName) {
        // For example, getSerialNo(Other.class) with an unrelated class becomes a proxied
        // BuildCompat "getSerial" call, while getSerialNo(BuildCompat.class) keeps "getSerialNo".
        if (BuildCompat.class.isAssignableFrom(originClass)) {
            //符合预期,Compat内部处理
        } else {
            //不符合预期，转接到Compat处理
            ApiCall origin = new ApiCall(originClass, methodName, new Object[0]);
            originClass = BuildCompat.class;
            methodName = "getSerial";
            ApiCall compared = new ApiCall(originClass, methodName, new Object[0]);
            L.debug("transform %s to %s: ", origin, compared);
        }
        return apiProxy.proxy(originClass, methodName);
    }

    public String getSerialNo(Class<?> originClass) {
        return getSerialInner(originClass, "getSerialNo");

    }

    public String getSerialNum(Class<?> originClass) {
        return getSerialInner(originClass, "getSerialNum");

    }
}
