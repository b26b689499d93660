/*
 * Passes BluetoothAdapter.getAddress through a String-typed PrivacyApiProxy built with the
 * INTERNET permission string, and returns whatever proxy() yields.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;

@Keep
public final class BluetoothAdapterDelegate {

    private final PrivacyApiProxy<String> mAddressProxy = new PrivacyApiProxy<String>(Manifest.permission.INTERNET) {
    };

    public String getAddress(BluetoothAdapter proxy) {
        return mAddressProxy.proxy(proxy, "getAddress");
    }
}
