/*
 * Declares the settings surface for application, device, network, transport and callback
 * configuration, and backs it with a private CppProxy that holds a long native handle. Each proxy
 * setter passes its handle and its argument unchanged to a matching private native method, so any
 * checking or storing of values happens on the native side. The proxy owns the handle: its
 * constructor refuses zero, and djinniPrivateDestroy releases it through nativeDestroy at most
 * once, whether it is called directly or from finalize.
 */
package com.alibaba.dingpaas.base;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every method returns void, so callers get no result from this type telling them whether a value
 * was accepted. The nested proxy is the only implementation in this file.
 */
public abstract class DPSSettingService
{
    abstract public void setAppID(String appID);

    abstract public void setAppKey(String appKey);

    abstract public void setAppVersion(String appVersion);

    abstract public void setAppLocale(String appLocale);

    abstract public void setDeviceId(String deviceId);

    abstract public void setDeviceName(String deviceName);

    abstract public void setDeviceType(String deviceType);

    abstract public void setDeviceLocale(String deviceLocale);

    abstract public void setDeviceUmid(String deviceUmid);

    abstract public void setOSVersion(String osVersion);

    abstract public void setOSName(String osName);

    abstract public void setTimeZone(String timeZone);

    abstract public void setDataPath(String dataPath);

    abstract public void setLonglinkServerAddress(String address);

    abstract public void setFileUploadServerAddress(String address);

    abstract public void setAppName(String appName);

    abstract public void setEnvType(DPSEnvType type);

    abstract public void setEnableMultiConnection(boolean enable);

    abstract public void setCustomUserAgent(String userAgent);

    abstract public void setDisableSslVerify(boolean disable);

    abstract public void setTlsVerifyHost(String host);

    abstract public void setEnableNetworkOptimize(boolean enable);

    /**
     * Despite the name, this takes a callback object rather than a request. The proxy passes that
     * callback reference on to native code as it is.
     */
    abstract public void setHttpRequest(DPSHttpRequestCallback callback);

    abstract public void setAuthTokenCallback(DPSAuthTokenCallback callback);

    abstract public void setMultiConvSupport(boolean support);

    abstract public void setFirstLoginConvSize(int size);

    abstract public void setFileUploadConnectionType(DPSConnectionType connectionType);

    /**
     * The parameter is the concrete ArrayList type rather than List, so callers must supply an
     * ArrayList. The same holds for addSyncProtocolSetting and setMediaHost.
     */
    abstract public void setRequestHostList(ArrayList<DPSRequestUriHost> requestHostList);

    abstract public void setLongLinkConnectionType(DPSConnectionType connectionType);

    abstract public void addSyncProtocolSetting(ArrayList<DPSSyncProtocolInfo> syncProtocolInfoList);

    abstract public void setSamplingRateCallback(DPSSettingSamplingRateCallback settingSamplingRateCallback);

    abstract public void setMediaHost(ArrayList<DPSMediaHost> mediaUrlList);

    abstract public void setEnableIpv6(boolean enable);

    /**
     * The class is private and final, and its constructor is private. Nothing in this file
     * constructs it, so instances come from code outside the plain Java call path.
     */
    private static final class CppProxy extends DPSSettingService
    {
        /**
         * Opaque native handle passed as the first argument of every forwarded call. It is final,
         * so one proxy stays tied to one native object for its whole life.
         */
        private final long nativeRef;
        /**
         * Guards nativeDestroy so it runs once, even when djinniPrivateDestroy is called
         * explicitly and then again from finalize, or from two threads at the same moment.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is refused here, so every later native call on this proxy receives a
            // nonzero reference.
            if (nativeRef == 0L) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        /**
         * Public, so holders can free the native object at a point they choose instead of waiting
         * for finalization. Calling it again has no further effect.
         */
        public void djinniPrivateDestroy()
        {
            // getAndSet returns the previous value atomically. For example, the first caller reads
            // false and goes on to release the handle. Every later caller reads true and skips the
            // release.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        /**
         * Acts as a fallback when nobody called djinniPrivateDestroy, so finalization still
         * releases the native object. If the object was already released, the destroyed flag makes
         * this call do nothing.
         */
        protected void finalize() throws Throwable
        {
            djinniPrivateDestroy();
            super.finalize();
        }

        @Override
        public void setAppID(String appID)
        {
            // This setter, like every setter below, forwards its argument unchanged together with
            // the handle. A null String is not replaced or rejected here, so how it is treated is
            // decided by the native method.
            setAppIDNative(this.nativeRef, appID);
        }
        private native void setAppIDNative(long _nativeRef, String appID);

        @Override
        public void setAppKey(String appKey)
        {
            setAppKeyNative(this.nativeRef, appKey);
        }
        private native void setAppKeyNative(long _nativeRef, String appKey);

        @Override
        public void setAppVersion(String appVersion)
        {
            setAppVersionNative(this.nativeRef, appVersion);
        }
        private native void setAppVersionNative(long _nativeRef, String appVersion);

        @Override
        public void setAppLocale(String appLocale)
        {
            setAppLocaleNative(this.nativeRef, appLocale);
        }
        private native void setAppLocaleNative(long _nativeRef, String appLocale);

        @Override
        public void setDeviceId(String deviceId)
        {
            setDeviceIdNative(this.nativeRef, deviceId);
        }
        private native void setDeviceIdNative(long _nativeRef, String deviceId);

        @Override
        public void setDeviceName(String deviceName)
        {
            setDeviceNameNative(this.nativeRef, deviceName);
        }
        private native void setDeviceNameNative(long _nativeRef, String deviceName);

        @Override
        public void setDeviceType(String deviceType)
        {
            setDeviceTypeNative(this.nativeRef, deviceType);
        }
        private native void setDeviceTypeNative(long _nativeRef, String deviceType);

        @Override
        public void setDeviceLocale(String deviceLocale)
        {
            setDeviceLocaleNative(this.nativeRef, deviceLocale);
        }
        private native void setDeviceLocaleNative(long _nativeRef, String deviceLocale);

        @Override
        public void setDeviceUmid(String deviceUmid)
        {
            setDeviceUmidNative(this.nativeRef, deviceUmid);
        }
        private native void setDeviceUmidNative(long _nativeRef, String deviceUmid);

        @Override
        public void setOSVersion(String osVersion)
        {
            setOSVersionNative(this.nativeRef, osVersion);
        }
        private native void setOSVersionNative(long _nativeRef, String osVersion);

        @Override
        public void setOSName(String osName)
        {
            setOSNameNative(this.nativeRef, osName);
        }
        private native void setOSNameNative(long _nativeRef, String osName);

        @Override
        public void setTimeZone(String timeZone)
        {
            setTimeZoneNative(this.nativeRef, timeZone);
        }
        private native void setTimeZoneNative(long _nativeRef, String timeZone);

        @Override
        public void setDataPath(String dataPath)
        {
            setDataPathNative(this.nativeRef, dataPath);
        }
        private native void setDataPathNative(long _nativeRef, String dataPath);

        @Override
        public void setLonglinkServerAddress(String address)
        {
            setLonglinkServerAddressNative(this.nativeRef, address);
        }
        private native void setLonglinkServerAddressNative(long _nativeRef, String address);

        @Override
        public void setFileUploadServerAddress(String address)
        {
            setFileUploadServerAddressNative(this.nativeRef, address);
        }
        private native void setFileUploadServerAddressNative(long _nativeRef, String address);

        @Override
        public void setAppName(String appName)
        {
            setAppNameNative(this.nativeRef, appName);
        }
        private native void setAppNameNative(long _nativeRef, String appName);

        @Override
        public void setEnvType(DPSEnvType type)
        {
            // The enum object itself is handed to native code. A null type is passed through, not
            // defaulted.
            setEnvTypeNative(this.nativeRef, type);
        }
        private native void setEnvTypeNative(long _nativeRef, DPSEnvType type);

        @Override
        public void setEnableMultiConnection(boolean enable)
        {
            setEnableMultiConnectionNative(this.nativeRef, enable);
        }
        private native void setEnableMultiConnectionNative(long _nativeRef, boolean enable);

        @Override
        public void setCustomUserAgent(String userAgent)
        {
            setCustomUserAgentNative(this.nativeRef, userAgent);
        }
        private native void setCustomUserAgentNative(long _nativeRef, String userAgent);

        @Override
        public void setDisableSslVerify(boolean disable)
        {
            setDisableSslVerifyNative(this.nativeRef, disable);
        }
        private native void setDisableSslVerifyNative(long _nativeRef, boolean disable);

        @Override
        public void setTlsVerifyHost(String host)
        {
            setTlsVerifyHostNative(this.nativeRef, host);
        }
        private native void setTlsVerifyHostNative(long _nativeRef, String host);

        @Override
        public void setEnableNetworkOptimize(boolean enable)
        {
            setEnableNetworkOptimizeNative(this.nativeRef, enable);
        }
        private native void setEnableNetworkOptimizeNative(long _nativeRef, boolean enable);

        @Override
        public void setHttpRequest(DPSHttpRequestCallback callback)
        {
            // The callback is passed as a reference. The proxy keeps no Java-side field for it, so
            // this class holds nothing that would keep it reachable.
            setHttpRequestNative(this.nativeRef, callback);
        }
        private native void setHttpRequestNative(long _nativeRef, DPSHttpRequestCallback callback);

        @Override
        public void setAuthTokenCallback(DPSAuthTokenCallback callback)
        {
            setAuthTokenCallbackNative(this.nativeRef, callback);
        }
        private native void setAuthTokenCallbackNative(long _nativeRef, DPSAuthTokenCallback callback);

        @Override
        public void setMultiConvSupport(boolean support)
        {
            setMultiConvSupportNative(this.nativeRef, support);
        }
        private native void setMultiConvSupportNative(long _nativeRef, boolean support);

        @Override
        public void setFirstLoginConvSize(int size)
        {
            // The int goes through unchecked, so zero or negative sizes reach native code exactly
            // as given.
            setFirstLoginConvSizeNative(this.nativeRef, size);
        }
        private native void setFirstLoginConvSizeNative(long _nativeRef, int size);

        @Override
        public void setFileUploadConnectionType(DPSConnectionType connectionType)
        {
            setFileUploadConnectionTypeNative(this.nativeRef, connectionType);
        }
        private native void setFileUploadConnectionTypeNative(long _nativeRef, DPSConnectionType connectionType);

        @Override
        public void setRequestHostList(ArrayList<DPSRequestUriHost> requestHostList)
        {
            // The caller's ArrayList reference is passed, not copied on the Java side. Reading its
            // elements is done by the native method.
            setRequestHostListNative(this.nativeRef, requestHostList);
        }
        private native void setRequestHostListNative(long _nativeRef, ArrayList<DPSRequestUriHost> requestHostList);

        @Override
        public void setLongLinkConnectionType(DPSConnectionType connectionType)
        {
            setLongLinkConnectionTypeNative(this.nativeRef, connectionType);
        }
        private native void setLongLinkConnectionTypeNative(long _nativeRef, DPSConnectionType connectionType);

        @Override
        public void addSyncProtocolSetting(ArrayList<DPSSyncProtocolInfo> syncProtocolInfoList)
        {
            // Forwarded in the same way as the set methods. Whether repeated calls add to earlier
            // entries or replace them is decided by the native method.
            addSyncProtocolSettingNative(this.nativeRef, syncProtocolInfoList);
        }
        private native void addSyncProtocolSettingNative(long _nativeRef, ArrayList<DPSSyncProtocolInfo> syncProtocolInfoList);

        @Override
        public void setSamplingRateCallback(DPSSettingSamplingRateCallback settingSamplingRateCallback)
        {
            setSamplingRateCallbackNative(this.nativeRef, settingSamplingRateCallback);
        }
        private native void setSamplingRateCallbackNative(long _nativeRef, DPSSettingSamplingRateCallback settingSamplingRateCallback);

        @Override
        public void setMediaHost(ArrayList<DPSMediaHost> mediaUrlList)
        {
            setMediaHostNative(this.nativeRef, mediaUrlList);
        }
        private native void setMediaHostNative(long _nativeRef, ArrayList<DPSMediaHost> mediaUrlList);

        @Override
        public void setEnableIpv6(boolean enable)
        {
            setEnableIpv6Native(this.nativeRef, enable);
        }
        private native void setEnableIpv6Native(long _nativeRef, boolean enable);

        /**
         * Frees the native object behind nativeRef. It is called only from djinniPrivateDestroy,
         * after the destroyed flag has been flipped.
         */
        private native void nativeDestroy(long nativeRef);
    }
}
