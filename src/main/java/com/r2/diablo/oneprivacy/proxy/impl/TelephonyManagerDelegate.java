/*
 * Routes TelephonyManager queries through PrivacyApiProxy instances, one for each kind of data.
 * Each call passes the manager, the method name as a string, and any arguments to proxy(). Device
 * and subscriber identifiers share mPhoneInfoProxy, which is built with READ_PHONE_STATE. Operator
 * and country strings share mSimInfoProxy, which has no permission. Cell location uses
 * ACCESS_FINE_LOCATION. Integer results are unboxed here, with 0 returned when the proxy gives
 * null.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.Manifest;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;

@Keep
public class TelephonyManagerDelegate {
    /**
     * The empty body makes an anonymous subclass, so the String type argument can be read by
     * reflection from its generic superclass. mLocationProxy is the only plain instance.
     */
    private final PrivacyApiProxy<String> mPhoneInfoProxy = new PrivacyApiProxy<String>(
            Manifest.permission.READ_PHONE_STATE) {
    };

    /**
     * Shared by getPhoneType and both forms of getSimState. Its Integer result may be null, and
     * each caller maps null to 0.
     */
    private final PrivacyApiProxy<Integer> mSimTypeProxy = new PrivacyApiProxy<Integer>() {
    };

    private final PrivacyApiProxy<String> mSimInfoProxy = new PrivacyApiProxy<String>() {
    };

    /**
     * The type is Void because listen returns nothing, so its proxy result is discarded.
     */
    private final PrivacyApiProxy<Void> mListenProxy = new PrivacyApiProxy<Void>() {
    };

    private final PrivacyApiProxy<CellLocation> mLocationProxy = new PrivacyApiProxy<CellLocation>(
            Manifest.permission.ACCESS_FINE_LOCATION);

    public String getDeviceId(TelephonyManager manager) {
        return mPhoneInfoProxy.proxy(manager, "getDeviceId");
    }

    public String getMeid(TelephonyManager manager) {
        return mPhoneInfoProxy.proxy(manager, "getMeid");
    }

    public String getNetworkCountryIso(TelephonyManager manager) {
        return mSimInfoProxy.proxy(manager, "getNetworkCountryIso");
    }


    public int getPhoneType(TelephonyManager manager) {
        Integer value = mSimTypeProxy.proxy(manager, "getPhoneType");
        // Unboxing a null Integer would throw a NullPointerException, so null becomes 0. For
        // example, null gives 0 and 2 gives 2.
        return value != null ? value : 0;
    }

    public String getSimSerialNumber(TelephonyManager manager) {
        return mPhoneInfoProxy.proxy(manager, "getSimSerialNumber");
    }

    public int getSimState(TelephonyManager manager) {
        Integer value = mSimTypeProxy.proxy(manager, "getSimState");
        return value != null ? value : 0;
    }

    public String getSubscriberId(TelephonyManager manager) {
        return mPhoneInfoProxy.proxy(manager, "getSubscriberId");
    }

    /**
     * Each indexed overload passes its int after the method name, in the same position the
     * matching TelephonyManager method takes it.
     */
    public String getDeviceId(TelephonyManager manager, int slotIndex) {
        return mPhoneInfoProxy.proxy(manager, "getDeviceId", slotIndex);
    }

    public String getMeid(TelephonyManager manager, int slotIndex) {
        return mPhoneInfoProxy.proxy(manager, "getMeid", slotIndex);
    }

    public String getNetworkCountryIso(TelephonyManager manager, int subId) {
        return mSimInfoProxy.proxy(manager, "getNetworkCountryIso", subId);
    }

    public String getSimSerialNumber(TelephonyManager manager, int subId) {
        return mPhoneInfoProxy.proxy(manager, "getSimSerialNumber", subId);
    }

    public String getSubscriberId(TelephonyManager manager, int subId) {
        return mPhoneInfoProxy.proxy(manager, "getSubscriberId", subId);
    }

    public int getSimState(TelephonyManager manager, int slotId) {
        Integer value = mSimTypeProxy.proxy(manager, "getSimState", slotId);
        // The same null-to-0 rule applies to the slot-indexed form.
        return value != null ? value : 0;
    }

    /**
     * Location is the only query that goes through a proxy tied to ACCESS_FINE_LOCATION rather
     * than READ_PHONE_STATE.
     */
    public CellLocation getCellLocation(TelephonyManager manager) {
        return mLocationProxy.proxy(manager, "getCellLocation");
    }

    public String getImei(TelephonyManager manager) {
        return mPhoneInfoProxy.proxy(manager, "getImei");
    }

    public String getNetworkOperator(TelephonyManager manager) {
        return mSimInfoProxy.proxy(manager, "getNetworkOperator");
    }

    public String getNetworkOperatorName(TelephonyManager manager) {
        return mSimInfoProxy.proxy(manager, "getNetworkOperatorName");
    }

    public String getSimCountryIso(TelephonyManager manager) {
        return mSimInfoProxy.proxy(manager, "getSimCountryIso");
    }

    public String getSimOperator(TelephonyManager manager) {
        return mSimInfoProxy.proxy(manager, "getSimOperator");
    }

    public String getSimOperatorName(TelephonyManager manager) {
        return mSimInfoProxy.proxy(manager, "getSimOperatorName");
    }

    public void listen(TelephonyManager manager, PhoneStateListener listener, int events) {
        // The listener and the event mask are forwarded in the order TelephonyManager.listen takes
        // them.
        mListenProxy.proxy(manager, "listen", listener, events);
    }


}
