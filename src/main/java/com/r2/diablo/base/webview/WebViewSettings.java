/*
 * Collects web container options (ids, keys, tags, feature flags, handler objects and two integer
 * policies) into a settings object that has no setters of its own. Callers fill a Builder through
 * chained setters, or seed one from an existing settings object, and build() hands that Builder to
 * the private constructor, which copies every field across. Every getter, setter and build() first
 * reads its class's static $surgeonFlag into a local. When InstrumentAPI.support accepts that
 * method's key, it returns whatever surgeon$dispatch yields instead of running its own body. The
 * outer class and the Builder each keep their own static flag, so a dispatch routed through one
 * leaves the other's methods running their plain bodies.
 */
package com.r2.diablo.base.webview;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.components.Preconditions;
import com.r2.diablo.base.monitor.BizStatHandler;
import com.r2.diablo.base.webview.handler.IWVBridgeSet;

/**
 * Fields are package-private and non-final, so code in this package can still read or change them
 * directly after build(). Code outside the package reaches them only through the getters below,
 * which have no setter counterparts on this class.
 */
public final class WebViewSettings {
    // Hot-patch hook, assigned by the Surgeon framework under this exact name
    private static transient  ISurgeon $surgeonFlag;
    /**
     * Only a slot for the caller's implementation: this class stores and returns the callback but
     * never calls getCustomerUserAgent itself, so when and how often it runs is up to whoever
     * reads getWebViewUserAgentCallBack().
     */
    public interface IWebViewUserAgentCallBack{
        String getCustomerUserAgent();
    }
    /**
     * Each instance field below is written only by the private constructor from a Builder. The
     * plain getters return these values as stored, with no defaults substituted for null strings.
     */
    String appId;
    String appSecret;
    /**
     * Holds the array reference handed to the Builder; no copy is made at any step, so element
     * changes made later through any holder of that array are visible here.
     */
    String ucsdkappkeySec[];
    boolean uploadService;
    /**
     * Exposed as getBizAcLogStatHandler() and set through Builder.setBizAcLogStatHandler; the
     * field and accessor names differ, so search by both when tracing its use.
     */
    BizStatHandler bizStatHandler;
    boolean wvDebug;
    boolean wvJsbridge;

    boolean wvMonitor;
    boolean zCache;
    boolean wvPackage;
    boolean degradeAliNetwork;
    boolean injectHealthCheck;
    IWVBridgeSet bridgeSet;
    IWebViewUserAgentCallBack webViewUserAgentCallBack;
    String appTag;
    String ttid;
    String fileAuthority;
    /**
     * The only constructor overwrites both of these from the Builder, so a built object carries
     * the Builder's values (false and true unless set), not these initializers.
     */
    boolean downloadU4Core = false;
    boolean downloadU4CoreMobileNetwork = true;
    int webMultiPolicy; // 0 by default
    int gpuMultiPolicy; // 0 by default


    /**
     * Copies all twenty-one Builder fields one for one. A field added to both classes must be
     * added here and in Builder(WebViewSettings) too, or built and copied settings quietly keep
     * its default. For example, a Builder with webMultiPolicy 2 and wvDebug true yields settings
     * whose getters return 2 and true.
     */
    private WebViewSettings(Builder builder) {
        this.ucsdkappkeySec = builder.ucsdkappkeySec;
        this.wvDebug = builder.wvDebug;
        this.wvJsbridge = builder.wvJsbridge;
        this.wvMonitor = builder.wvMonitor;
        this.zCache = builder.zCache;
        this.uploadService = builder.uploadService;
        this.wvPackage = builder.wvPackage;
        this.appId = builder.appId;
        this.appSecret = builder.appSecret;
        this.ttid = builder.ttid;
        this.degradeAliNetwork = builder.degradeAliNetwork;
        this.fileAuthority = builder.fileAuthority;
        this.appTag = builder.appTag;
        this.bridgeSet = builder.bridgeSet;
        this.webViewUserAgentCallBack = builder.webViewUserAgentCallBack;
        this.bizStatHandler = builder.bizStatHandler;
        this.injectHealthCheck = builder.injectHealthCheck;
        this.downloadU4Core = builder.downloadU4Core;
        this.webMultiPolicy = builder.webMultiPolicy;
        this.gpuMultiPolicy = builder.gpuMultiPolicy;
        this.downloadU4CoreMobileNetwork = builder.downloadU4CoreMobileNetwork;
    }

    /**
     * Reads the static flag into a local once, so the support check and the dispatch both use the
     * same hook even if the static is reassigned in between. The argument array holds only this,
     * and the dispatched Object is cast to String, so a hook for this key must return a String or
     * null, else a ClassCastException is thrown.
     */
    public String getAppId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2038773136")) {
            return (String) surgeon.surgeon$dispatch("2038773136", new Object[]{this});
        }
        return appId;
    }

    /**
     * Returns the stored secret unchanged on the plain path, with no masking or copying, so the
     * caller receives the same String the Builder was given.
     */
    public String getAppSecret() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2080131675")) {
            return (String) surgeon.surgeon$dispatch("-2080131675", new Object[]{this});
        }
        return appSecret;
    }

    /**
     * Follows the same dispatch-then-field pattern. A null result means setAppTag was never
     * called, or was called with null, on the Builder that built this object.
     */
    public String getAppTag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-755461253")) {
            return (String) surgeon.surgeon$dispatch("-755461253", new Object[]{this});
        }
        return appTag;
    }

    /**
     * On the plain path this returns the same handler instance passed to the Builder, so state
     * held in that handler is shared by every settings object built from it.
     */
    public BizStatHandler getBizAcLogStatHandler() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "681702341")) {
            return (BizStatHandler) surgeon.surgeon$dispatch("681702341", new Object[]{this});
        }
        return bizStatHandler;
    }

    /**
     * Returns the bridge set object itself rather than a copy; with no setter call it is null.
     */
    public IWVBridgeSet getBridgeSet() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1802377665")) {
            return (IWVBridgeSet) surgeon.surgeon$dispatch("-1802377665", new Object[]{this});
        }
        return bridgeSet;
    }

    /**
     * Null unless the Builder's setFileAuthority was called; no format is checked anywhere in this
     * class.
     */
    public String getFileAuthority() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1442916123")) {
            return (String) surgeon.surgeon$dispatch("1442916123", new Object[]{this});
        }
        return fileAuthority;
    }

    /**
     * The dispatched result is cast to Integer and unboxed, so a hook must return a non-null
     * Integer. A null result throws NullPointerException when intValue() runs. With no hook, the
     * field is returned, which is 0 unless set.
     */
    public int getGpuMultiPolicy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1755091150")) {
            return ((Integer) surgeon.surgeon$dispatch("-1755091150", new Object[]{this})).intValue();
        }
        return gpuMultiPolicy;
    }

    /**
     * Same pattern as getAppId; the plain path returns whatever String, possibly null, the Builder
     * held at build time.
     */
    public String getTtid() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-826741219")) {
            return (String) surgeon.surgeon$dispatch("-826741219", new Object[]{this});
        }
        return ttid;
    }

    /**
     * Returns the shared array reference itself, so a caller writing into the returned array
     * changes what every later call here returns.
     */
    public String[] getUcsdkappkeySec() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1654791270")) {
            return (String[]) surgeon.surgeon$dispatch("1654791270", new Object[]{this});
        }
        return ucsdkappkeySec;
    }

    /**
     * Any int the Builder held is returned as-is; no range is enforced on set or get, so negative
     * or large values pass through untouched.
     */
    public int getWebMultiPolicy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1165222874")) {
            return ((Integer) surgeon.surgeon$dispatch("1165222874", new Object[]{this})).intValue();
        }
        return webMultiPolicy;
    }

    /**
     * Hands back the stored callback, or null if none was set; callers must check for null before
     * invoking it.
     */
    public IWebViewUserAgentCallBack getWebViewUserAgentCallBack() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2084399573")) {
            return (IWebViewUserAgentCallBack) surgeon.surgeon$dispatch("2084399573", new Object[]{this});
        }
        return webViewUserAgentCallBack;
    }

    /**
     * Boolean getters unbox the dispatched result through booleanValue(), so a hook for this key
     * must return a non-null Boolean.
     */
    public boolean isDegradeAliNetwork() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1924378460")) {
            return ((Boolean) surgeon.surgeon$dispatch("1924378460", new Object[]{this})).booleanValue();
        }
        return degradeAliNetwork;
    }

    /**
     * Reflects the Builder's downloadU4Core, which has no initializer there, so it is false unless
     * a setter or the public field set it.
     */
    public boolean isDownloadU4Core() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-34038742")) {
            return ((Boolean) surgeon.surgeon$dispatch("-34038742", new Object[]{this})).booleanValue();
        }
        return downloadU4Core;
    }

    /**
     * Returns the flag captured at build time; later Builder changes do not reach this object,
     * because the constructor copied the primitive value.
     */
    public boolean isInjectHealthCheck() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "442257607")) {
            return ((Boolean) surgeon.surgeon$dispatch("442257607", new Object[]{this})).booleanValue();
        }
        return injectHealthCheck;
    }

    /**
     * The Builder exposes this flag as a public field as well as through setUploadService, so
     * either route decides the value seen here.
     */
    public boolean isUploadService() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1777549038")) {
            return ((Boolean) surgeon.surgeon$dispatch("1777549038", new Object[]{this})).booleanValue();
        }
        return uploadService;
    }

    /**
     * Same boolean pattern as the other is-getters, returning the wvDebug value copied at
     * construction.
     */
    public boolean isWvDebug() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1876530066")) {
            return ((Boolean) surgeon.surgeon$dispatch("-1876530066", new Object[]{this})).booleanValue();
        }
        return wvDebug;
    }

    /**
     * Plain path returns the copied wvJsbridge flag; false when never set.
     */
    public boolean isWvJsbridge() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1556051711")) {
            return ((Boolean) surgeon.surgeon$dispatch("1556051711", new Object[]{this})).booleanValue();
        }
        return wvJsbridge;
    }

    /**
     * Plain path returns the copied wvMonitor flag; false when never set.
     */
    public boolean isWvMonitor() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-8803833")) {
            return ((Boolean) surgeon.surgeon$dispatch("-8803833", new Object[]{this})).booleanValue();
        }
        return wvMonitor;
    }

    /**
     * Plain path returns the copied wvPackage flag; false when never set.
     */
    public boolean isWvPackage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1831552101")) {
            return ((Boolean) surgeon.surgeon$dispatch("-1831552101", new Object[]{this})).booleanValue();
        }
        return wvPackage;
    }

    /**
     * Only one zCache getter exists on this class, while the Builder has two; both Builder
     * variants read the same field that feeds this one.
     */
    public boolean iszCache() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1082678824")) {
            return ((Boolean) surgeon.surgeon$dispatch("1082678824", new Object[]{this})).booleanValue();
        }
        return zCache;
    }


    /**
     * A mutable collector for settings values. Setters return this so calls chain, and build() may
     * be called repeatedly, each call producing a new settings object from the values held at that
     * moment.
     */
    public static final class Builder {
        // Hot-patch hook, assigned by the Surgeon framework under this exact name
        private static transient  ISurgeon $surgeonFlag;
        String appId;
        String appSecret;
        String ucsdkappkeySec[];
        /**
         * The public fields can be assigned directly, which skips both the setter and any dispatch
         * for that setter. Mixing direct writes with setter calls is allowed; the last write wins.
         */
        public boolean uploadService;
        BizStatHandler bizStatHandler;
        public boolean wvDebug;
        public boolean wvJsbridge;

        public boolean downloadU4Core;
        public boolean wvMonitor;
        public boolean zCache;
        public boolean wvPackage;
        public boolean degradeAliNetwork;
        boolean injectHealthCheck;
        IWVBridgeSet bridgeSet;
        IWebViewUserAgentCallBack webViewUserAgentCallBack;
        String appTag;
        String ttid;
        String fileAuthority;
        /**
         * Defaults to true here, and only this initializer gives a built object a true value when
         * no setter runs; the two int policies start at 0.
         */
        boolean downloadU4CoreMobileNetwork = true;
        int webMultiPolicy = 0;
        int gpuMultiPolicy = 0;

        /**
         * Leaves every field at its default: object fields null, booleans false except
         * downloadU4CoreMobileNetwork, which is true, and both policies 0.
         */
        public Builder() {
        }

        /**
         * Seeds a Builder from existing settings so a caller can change a few values and build
         * again. For example, settings with webMultiPolicy 2 passed through new
         * Builder(prev).setWvDebug(true).build() keep policy 2 and gain wvDebug true. Reference
         * fields such as the array and handlers are shared with prev, not duplicated.
         */
        public Builder(@NonNull WebViewSettings prev) {
            // Checks prev through Preconditions before any of its fields are read, so a null
            // argument fails here with this message rather than later at the first field read.
            Preconditions.checkNotNull(prev, "Provided settings must not be null.");
            this.ucsdkappkeySec = prev.ucsdkappkeySec;
            this.wvDebug = prev.wvDebug;
            this.wvJsbridge = prev.wvJsbridge;
            this.wvMonitor = prev.wvMonitor;
            this.zCache = prev.zCache;
            this.wvPackage = prev.wvPackage;
            this.appId = prev.appId;
            this.uploadService = prev.uploadService;
            this.appSecret = prev.appSecret;
            this.ttid = prev.ttid;
            this.degradeAliNetwork = prev.degradeAliNetwork;
            this.fileAuthority = prev.fileAuthority;
            this.bridgeSet = prev.bridgeSet;
            this.webViewUserAgentCallBack = prev.webViewUserAgentCallBack;
            this.bizStatHandler = prev.bizStatHandler;
            this.appTag = prev.appTag;
            this.injectHealthCheck = prev.injectHealthCheck;
            this.downloadU4Core = prev.downloadU4Core;
            this.webMultiPolicy = prev.webMultiPolicy;
            this.gpuMultiPolicy = prev.gpuMultiPolicy;
            this.downloadU4CoreMobileNetwork = prev.downloadU4CoreMobileNetwork;
        }

        /**
         * Each call returns a new object on the plain path, so two builds from one Builder are
         * distinct instances holding equal values. A hook for this key may instead return any
         * WebViewSettings it chooses.
         */
        @NonNull
        public WebViewSettings build() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1044598331")) {
                return (WebViewSettings) surgeon.surgeon$dispatch("1044598331", new Object[]{this});
            }
            return new WebViewSettings(this);
        }

        /**
         * The Builder's getters mirror the outer ones, letting callers inspect pending values
         * before build(). Each uses its own key, checked against the Builder's flag.
         */
        public String getAppId() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-41767897")) {
                return (String) surgeon.surgeon$dispatch("-41767897", new Object[]{this});
            }
            return appId;
        }

        /**
         * Returns the secret as currently held, before or after building; no copy is made.
         */
        public String getAppSecret() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1218840764")) {
                return (String) surgeon.surgeon$dispatch("1218840764", new Object[]{this});
            }
            return appSecret;
        }

        /**
         * Reads the pending appTag; null until setAppTag runs.
         */
        public String getAppTag() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-827723836")) {
                return (String) surgeon.surgeon$dispatch("-827723836", new Object[]{this});
            }
            return appTag;
        }

        /**
         * Returns the pending handler; its name matches the outer getter, not the bizStatHandler
         * field it reads.
         */
        public BizStatHandler getBizAcLogStatHandler() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-2118856370")) {
                return (BizStatHandler) surgeon.surgeon$dispatch("-2118856370", new Object[]{this});
            }
            return bizStatHandler;
        }

        /**
         * Returns the pending bridge set reference, null until set.
         */
        public IWVBridgeSet getBridgeSet() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1665470392")) {
                return (IWVBridgeSet) surgeon.surgeon$dispatch("-1665470392", new Object[]{this});
            }
            return bridgeSet;
        }

        /**
         * Returns the pending authority string, null until set.
         */
        public String getFileAuthority() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1937369422")) {
                return (String) surgeon.surgeon$dispatch("-1937369422", new Object[]{this});
            }
            return fileAuthority;
        }

        /**
         * Same unboxing rule as the outer int getters: the hook must return a non-null Integer.
         */
        public int getGpuMultiPolicy() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1320129335")) {
                return ((Integer) surgeon.surgeon$dispatch("-1320129335", new Object[]{this})).intValue();
            }
            return gpuMultiPolicy;
        }

        /**
         * Returns the pending ttid string, null until set.
         */
        public String getTtid() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1032402778")) {
                return (String) surgeon.surgeon$dispatch("-1032402778", new Object[]{this});
            }
            return ttid;
        }

        /**
         * Returns the same array reference the setter stored or the copy constructor took from
         * prev.
         */
        public String[] getUcsdkappkeySec() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "195658301")) {
                return (String[]) surgeon.surgeon$dispatch("195658301", new Object[]{this});
            }
            return ucsdkappkeySec;
        }

        /**
         * Returns the pending policy, 0 until set.
         */
        public int getWebMultiPolicy() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1600184689")) {
                return ((Integer) surgeon.surgeon$dispatch("1600184689", new Object[]{this})).intValue();
            }
            return webMultiPolicy;
        }

        /**
         * Returns the pending callback, null until set.
         */
        public IWebViewUserAgentCallBack getWebViewUserAgentCallBack() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1559239842")) {
                return (IWebViewUserAgentCallBack) surgeon.surgeon$dispatch("-1559239842", new Object[]{this});
            }
            return webViewUserAgentCallBack;
        }

        /**
         * Reads the public degradeAliNetwork field, so direct field writes show up here too.
         */
        public boolean isDegradeAliNetwork() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-984112333")) {
                return ((Boolean) surgeon.surgeon$dispatch("-984112333", new Object[]{this})).booleanValue();
            }
            return degradeAliNetwork;
        }

        /**
         * Reads the public downloadU4Core field, false until set.
         */
        public boolean isDownloadU4Core() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1405481037")) {
                return ((Boolean) surgeon.surgeon$dispatch("-1405481037", new Object[]{this})).booleanValue();
            }
            return downloadU4Core;
        }

        /**
         * The only accessor for this flag on either class; it reads the Builder's value, true by
         * default.
         */
        public boolean isDownloadU4CoreMobileNetwork() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-718900493")) {
                return ((Boolean) surgeon.surgeon$dispatch("-718900493", new Object[]{this})).booleanValue();
            }
            return downloadU4CoreMobileNetwork;
        }

        /**
         * Reads the pending injectHealthCheck, false until set.
         */
        public boolean isInjectHealthCheck() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1828734110")) {
                return ((Boolean) surgeon.surgeon$dispatch("1828734110", new Object[]{this})).booleanValue();
            }
            return injectHealthCheck;
        }

        /**
         * Reads the public uploadService field.
         */
        public boolean isUploadService() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1453279675")) {
                return ((Boolean) surgeon.surgeon$dispatch("-1453279675", new Object[]{this})).booleanValue();
            }
            return uploadService;
        }

        /**
         * Reads the public wvDebug field.
         */
        public boolean isWvDebug() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-277221115")) {
                return ((Boolean) surgeon.surgeon$dispatch("-277221115", new Object[]{this})).booleanValue();
            }
            return wvDebug;
        }

        /**
         * Reads the public wvJsbridge field.
         */
        public boolean isWvJsbridge() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1798170872")) {
                return ((Boolean) surgeon.surgeon$dispatch("-1798170872", new Object[]{this})).booleanValue();
            }
            return wvJsbridge;
        }

        /**
         * Reads the public wvMonitor field.
         */
        public boolean isWvMonitor() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-671193890")) {
                return ((Boolean) surgeon.surgeon$dispatch("-671193890", new Object[]{this})).booleanValue();
            }
            return wvMonitor;
        }

        /**
         * Reads the public wvPackage field.
         */
        public boolean isWvPackage() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1801025138")) {
                return ((Boolean) surgeon.surgeon$dispatch("1801025138", new Object[]{this})).booleanValue();
            }
            return wvPackage;
        }

        /**
         * isZCache and iszCache both return the one zCache field and differ only in their dispatch
         * keys, so a hook on one leaves the other reading the field.
         */
        public boolean isZCache() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "644385425")) {
                return ((Boolean) surgeon.surgeon$dispatch("644385425", new Object[]{this})).booleanValue();
            }
            return zCache;
        }

        /**
         * Same field as isZCache; kept as a separate method with its own dispatch key.
         */
        public boolean iszCache() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1359582543")) {
                return ((Boolean) surgeon.surgeon$dispatch("-1359582543", new Object[]{this})).booleanValue();
            }
            return zCache;
        }

        /**
         * Setters do no validation; null is stored as given. The dispatch array carries this first
         * and the new value second, so a hook sees both and must return the Builder to keep
         * chaining.
         */
        public Builder setAppId(String appId) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1907693842")) {
                return (Builder) surgeon.surgeon$dispatch("1907693842", new Object[]{this, appId});
            }
            this.appId = appId;
            return this;
        }

        /**
         * Stores the secret reference as given; it is copied to the settings only when build()
         * runs.
         */
        public Builder setAppSecret(String appSecret) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-992253145")) {
                return (Builder) surgeon.surgeon$dispatch("-992253145", new Object[]{this, appSecret});
            }
            this.appSecret = appSecret;
            return this;
        }

        /**
         * Stores the tag as given, with no trimming or checks.
         */
        public Builder setAppTag(String appTag) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-451479097")) {
                return (Builder) surgeon.surgeon$dispatch("-451479097", new Object[]{this, appTag});
            }
            this.appTag = appTag;
            return this;
        }

        /**
         * The parameter name differs from the bizStatHandler field it fills; only the reference is
         * stored.
         */
        public Builder setBizAcLogStatHandler(BizStatHandler bizAcLogStatHandler) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "987573547")) {
                return (Builder) surgeon.surgeon$dispatch("987573547", new Object[]{this, bizAcLogStatHandler});
            }
            this.bizStatHandler = bizAcLogStatHandler;
            return this;
        }

        /**
         * Stores the reference; a null value clears an earlier bridge set.
         */
        public Builder setBridgeSet(IWVBridgeSet bridgeSet) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-958542835")) {
                return (Builder) surgeon.surgeon$dispatch("-958542835", new Object[]{this, bridgeSet});
            }
            this.bridgeSet = bridgeSet;
            return this;
        }

        /**
         * The boolean is boxed with Boolean.valueOf because the dispatch arguments are an Object
         * array.
         */
        public Builder setDegradeAliNetwork(boolean degradeAliNetwork) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "812692488")) {
                return (Builder) surgeon.surgeon$dispatch("812692488", new Object[]{this, Boolean.valueOf(degradeAliNetwork)});
            }
            this.degradeAliNetwork = degradeAliNetwork;
            return this;
        }

        /**
         * Writes the public downloadU4Core field, so a later direct field write can still override
         * this call.
         */
        public Builder setDownloadU4Core(boolean downloadU4Core) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-117611024")) {
                return (Builder) surgeon.surgeon$dispatch("-117611024", new Object[]{this, Boolean.valueOf(downloadU4Core)});
            }
            this.downloadU4Core = downloadU4Core;
            return this;
        }

        /**
         * Calling this with false is the only way besides a direct write to turn off the default
         * true.
         */
        public Builder setDownloadU4CoreMobileNetwork(boolean downloadU4CoreMobileNetwork) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1212300088")) {
                return (Builder) surgeon.surgeon$dispatch("-1212300088", new Object[]{this, Boolean.valueOf(downloadU4CoreMobileNetwork)});
            }
            this.downloadU4CoreMobileNetwork = downloadU4CoreMobileNetwork;
            return this;
        }

        /**
         * Stores the authority string without any format check.
         */
        public Builder setFileAuthority(String fileAuthority) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-965595107")) {
                return (Builder) surgeon.surgeon$dispatch("-965595107", new Object[]{this, fileAuthority});
            }
            this.fileAuthority = fileAuthority;
            return this;
        }

        /**
         * The int is boxed with Integer.valueOf for dispatch; any value, including negative ones,
         * is stored unchanged.
         */
        public Builder setGpuMultiPolicy(int gpuMultiPolicy) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-2112536824")) {
                return (Builder) surgeon.surgeon$dispatch("-2112536824", new Object[]{this, Integer.valueOf(gpuMultiPolicy)});
            }
            this.gpuMultiPolicy = gpuMultiPolicy;
            return this;
        }

        /**
        * Whether to enable the h5 container health check; false by default.
        */
        public Builder setInjectHealthCheck(boolean injectHealthCheck) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-985463309")) {
                return (Builder) surgeon.surgeon$dispatch("-985463309", new Object[]{this, Boolean.valueOf(injectHealthCheck)});
            }
            this.injectHealthCheck = injectHealthCheck;
            return this;
        }

        /**
         * Stores the ttid string as given.
         */
        public Builder setTtid(String ttid) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-827123543")) {
                return (Builder) surgeon.surgeon$dispatch("-827123543", new Object[]{this, ttid});
            }
            this.ttid = ttid;
            return this;
        }

        /**
         * Keeps the caller's array reference, so filling or editing that array after this call,
         * even after build(), changes what the settings report.
         */
        public Builder setUcsdkappkeySec(String[] ucsdkappkeySec) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1480065028")) {
                return (Builder) surgeon.surgeon$dispatch("1480065028", new Object[]{this, ucsdkappkeySec});
            }
            this.ucsdkappkeySec = ucsdkappkeySec;
            return this;
        }

        /**
         * Writes the public uploadService field.
         */
        public Builder setUploadService(boolean uploadService) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1064949734")) {
                return (Builder) surgeon.surgeon$dispatch("-1064949734", new Object[]{this, Boolean.valueOf(uploadService)});
            }
            this.uploadService = uploadService;
            return this;
        }

        /**
         * Any int is accepted; no range check applies here or at build time.
         */
        public Builder setWebMultiPolicy(int webMultiPolicy) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1894240336")) {
                return (Builder) surgeon.surgeon$dispatch("-1894240336", new Object[]{this, Integer.valueOf(webMultiPolicy)});
            }
            this.webMultiPolicy = webMultiPolicy;
            return this;
        }

        /**
         * Stores the callback without invoking it.
         */
        public Builder setWebViewUserAgentCallBack(IWebViewUserAgentCallBack webViewUserAgentCallBack) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1974843559")) {
                return (Builder) surgeon.surgeon$dispatch("1974843559", new Object[]{this, webViewUserAgentCallBack});
            }
            this.webViewUserAgentCallBack = webViewUserAgentCallBack;
            return this;
        }

        /**
         * Writes the public wvDebug field.
         */
        public Builder setWvDebug(boolean wvDebug) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "511982554")) {
                return (Builder) surgeon.surgeon$dispatch("511982554", new Object[]{this, Boolean.valueOf(wvDebug)});
            }
            this.wvDebug = wvDebug;
            return this;
        }

        /**
         * Writes the public wvJsbridge field.
         */
        public Builder setWvJsbridge(boolean wvJsbridge) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "408368837")) {
                return (Builder) surgeon.surgeon$dispatch("408368837", new Object[]{this, Boolean.valueOf(wvJsbridge)});
            }
            this.wvJsbridge = wvJsbridge;
            return this;
        }

        /**
         * Writes the public wvMonitor field.
         */
        public Builder setWvMonitor(boolean wvMonitor) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-532721101")) {
                return (Builder) surgeon.surgeon$dispatch("-532721101", new Object[]{this, Boolean.valueOf(wvMonitor)});
            }
            this.wvMonitor = wvMonitor;
            return this;
        }

        /**
         * Writes the public wvPackage field.
         */
        public Builder setWvPackage(boolean wvPackage) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1747811897")) {
                return (Builder) surgeon.surgeon$dispatch("-1747811897", new Object[]{this, Boolean.valueOf(wvPackage)});
            }
            this.wvPackage = wvPackage;
            return this;
        }

        /**
         * setZCache and setzCache both write the one zCache field, so the later call wins. For
         * example, setZCache(true).setzCache(false) leaves iszCache() false after build().
         */
        public Builder setZCache(boolean zCache) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "666534350")) {
                return (Builder) surgeon.surgeon$dispatch("666534350", new Object[]{this, Boolean.valueOf(zCache)});
            }
            this.zCache = zCache;
            return this;
        }

        /**
         * Same effect as setZCache, but it dispatches under its own key, so a hook on one setter
         * does not intercept the other.
         */
        public Builder setzCache(boolean zCache) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1986957806")) {
                return (Builder) surgeon.surgeon$dispatch("1986957806", new Object[]{this, Boolean.valueOf(zCache)});
            }
            this.zCache = zCache;
            return this;
        }
    }

}
