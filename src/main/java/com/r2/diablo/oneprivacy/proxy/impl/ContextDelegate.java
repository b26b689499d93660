/*
 * Proxies Context's external storage directory getters. Single-File results share one
 * PrivacyApiProxy and array results share another, and each call passes the method name plus the
 * optional type string. getExternalMediaDirs alone catches any Throwable from the proxy and falls
 * back to an empty array.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.content.Context;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;

import java.io.File;

@Keep
public final class ContextDelegate {

    private final PrivacyApiProxy<File> mFileProxy = new PrivacyApiProxy<File>() {
    };
    private final PrivacyApiProxy<File[]> mFilesProxy = new PrivacyApiProxy<File[]>() {
    };

    public File getExternalCacheDir(Context proxy) {
        return mFileProxy.proxy(proxy, "getExternalCacheDir");
    }

    public File[] getExternalCacheDirs(Context proxy) {
        return mFilesProxy.proxy(proxy, "getExternalCacheDirs");
    }

    public File getExternalFilesDir(Context proxy, String type) {
        return mFileProxy.proxy(proxy, "getExternalFilesDir",type);
    }

    public File[] getExternalFilesDirs(Context proxy, String type) {
        return mFilesProxy.proxy(proxy, "getExternalFilesDirs",type);
    }

    public File[] getExternalMediaDirs(Context proxy) {
        try {
            return mFilesProxy.proxy(proxy, "getExternalMediaDirs");
        }catch (Throwable e){}
        // Reached only when proxy() throws. A null returned by proxy() is passed through
        // unchanged.
        return new File[0];
    }
}
