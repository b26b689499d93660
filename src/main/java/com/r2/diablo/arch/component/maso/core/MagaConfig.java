/*
 * Holds the settings the networking layer starts from: the application context, signing and
 * wireless-guard keys with their security coder, DNS policy and query, cache DAO, statistics
 * helper and config, unet paths and a thread pool. Instances come from the nested Builder. Its
 * setters collect values, and build creates the config and calls fillData. fillData copies the
 * values across, rejects setups with no usable key and fills in a default DNS policy. Afterwards
 * the config is read through getters. Through setters, only the security coder and DNS query can
 * change, and changing the coder also notifies MagaManager and switches gateway flags.
 */
package com.r2.diablo.arch.component.maso.core;

import android.content.Context;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.maso.core.base.MagaManager;
import com.r2.diablo.arch.component.maso.core.base.wrapper.IMagaStatHelper;
import com.r2.diablo.arch.component.maso.core.http.Dns;
import com.r2.diablo.arch.component.maso.core.network.datadroid.cache.IApiCacheDao;
import com.r2.diablo.arch.component.maso.core.security.ISecurityWSCoder;
import com.r2.diablo.arch.component.maso.core.util.TextChecker;
import com.r2.diablo.arch.component.networkbase.core.DnsPolicy;
import com.r2.diablo.arch.component.networkbase.core.IDnsQuery;

import java.util.concurrent.ThreadPoolExecutor;

import app.maso.gateway.GatewayFlags;

import net.milevio.NetworkStatsConfig;

public class MagaConfig {
    private static transient ISurgeon $surgeonFlag = null;
    private Context app;
    private IApiCacheDao mCacheDao;
    private Dns mDns;
    private String mDnsIdentify;
    private DnsPolicy mDnsPolicy;
    private IDnsQuery mDnsQuery;
    private InitConfig mInitConfig;
    /**
     * The key fields are public, so they can be read or reassigned directly without the checks
     * fillData applies.
     */
    public String mAppSignKey;
    public String mAppSignValue;
    public String mAppWsgKey;
    private IMagaStatHelper mMagaLogHelper;
    private ISecurityWSCoder mSecurityWsCoder;
    private ThreadPoolExecutor mThreadPoolExecutor;
    private String unetCachePath;
    private String unetLibsPath;
    private NetworkStatsConfig magaStatisticConfig;

    /**
     * Self-typed builder: T lets a subclass builder's setters return its own type for chaining.
     * Setters only store values; nothing is checked until build.
     */
    public static class Builder<T extends Builder> {
        private static transient ISurgeon $surgeonFlag = null;
        private Context app;
        private IApiCacheDao mApiCacheDao;
        private String mAppSignKey;
        private String mAppSignValue;
        private String mAppWsgKey;
        private DnsPolicy mDnsPolicy;
        private IDnsQuery mDnsQuery;
        private InitConfig mInitConfig;
        private IMagaStatHelper mMagaLogHelper;
        private ISecurityWSCoder mSecurityWsCoder;
        private ThreadPoolExecutor mThreadPoolExecutor;
        private String mUnetCachePath;
        private String mUnetLibsPath;
        public NetworkStatsConfig magaStatisticConfig;

        /**
         * The object created here is a plain MagaConfig, so T has to be MagaConfig itself unless a
         * subclass overrides build. An InitException from fillData propagates, and then no config
         * is returned.
         */
        public <T extends MagaConfig> T build() throws InitException {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "1201931455")) {
                return (T) ((MagaConfig) iSurgeon.surgeon$dispatch("1201931455", new Object[]{this}));
            }
            T t = (T) new MagaConfig();
            fillData(t);
            return t;
        }

        /**
         * Protected so a subclass builder can copy its extra fields after calling it. The key
         * fields are copied before validation, so a rejected target is left partly filled, but
         * build drops it.
         */
        protected void fillData(MagaConfig config) throws InitException {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "-1316865984")) {
                iSurgeon.surgeon$dispatch("-1316865984", new Object[]{this, config});
                return;
            }
            config.app = this.app;
            config.mSecurityWsCoder = this.mSecurityWsCoder;
            config.mAppWsgKey = this.mAppWsgKey;
            config.mAppSignKey = this.mAppSignKey;
            config.mAppSignValue = this.mAppSignValue;
            // At least one key is required. A sign key alone may go without a coder, but a
            // wireless-guard key always needs one. For example, a non-empty guard key with a null
            // coder throws the second InitException, while an empty guard key plus a sign key
            // passes.
            if (TextChecker.isEmpty(this.mAppWsgKey) && TextChecker.isEmpty(this.mAppSignKey)) {
                throw new InitException("MagaWrapper:Init::MagaConfig ==> setWirelessGuardKey or setSignKey first!");
            } else if (!TextChecker.isEmpty(this.mAppWsgKey) && this.mSecurityWsCoder == null) {
                throw new InitException("MagaWrapper:Init::MagaConfig ==> setWirelessGuardKey with SecurityWsCoder first!");
            }
            // Any coder turns on debug mode in the instance returned by
            // GatewayFlags.getInstance(), even when no wireless-guard key was given.
            if (this.mSecurityWsCoder != null) {
                GatewayFlags.getInstance().setDebugMode(true);
            }
            IApiCacheDao iApiCacheDao = this.mApiCacheDao;
            if (iApiCacheDao != null) {
                config.mCacheDao = iApiCacheDao;
            }
            IMagaStatHelper iMagaStatHelper = this.mMagaLogHelper;
            if (iMagaStatHelper != null) {
                config.mMagaLogHelper = iMagaStatHelper;
            }
            config.mInitConfig = this.mInitConfig;
            config.unetCachePath = this.mUnetCachePath;
            config.unetLibsPath = this.mUnetLibsPath;
            DnsPolicy dnsPolicy = this.mDnsPolicy;
            // The default DnsPolicy(true, 0) is also stored back on the builder, so a second build
            // from the same builder hands out the same default instance.
            if (dnsPolicy == null) {
                this.mDnsPolicy = new DnsPolicy(true, 0);
                config.mDnsPolicy = this.mDnsPolicy;
            } else {
                config.mDnsPolicy = dnsPolicy;
            }
            // The query may stay null; only the two-argument setDnsPolicy, or setIDnsQuery on the
            // built config, fills it.
            config.mDnsQuery = this.mDnsQuery;
            config.magaStatisticConfig = this.magaStatisticConfig;
            config.mThreadPoolExecutor = this.mThreadPoolExecutor;
        }

        /**
         * Also takes the context from the InitConfig, so the argument must be non-null; reading
         * .context on null throws NullPointerException.
         */
        public T setInitConfig(InitConfig mInitConfig2) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "1988460188")) {
                return (T) ((Builder) iSurgeon.surgeon$dispatch("1988460188", new Object[]{this, mInitConfig2}));
            }
            this.app = mInitConfig2.context;
            this.mInitConfig = mInitConfig2;
            return (T) this;
        }

        /**
         * Pairs the key with its coder; fillData rejects a non-empty key whose coder is null.
         */
        public T setWirelessGuardKey(String appWsgKey, ISecurityWSCoder iSecurityWsCoder) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "-12487235")) {
                return (T) ((Builder) iSurgeon.surgeon$dispatch("-12487235", new Object[]{this, appWsgKey, iSecurityWsCoder}));
            }
            this.mAppWsgKey = appWsgKey;
            this.mSecurityWsCoder = iSecurityWsCoder;
            return (T) this;
        }

        /**
         * Either this or setWirelessGuardKey must supply a non-empty key before build, or fillData
         * throws.
         */
        public T setSignKey(String appSignKey, String appSignValue) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "-649945202")) {
                return (T) ((Builder) iSurgeon.surgeon$dispatch("-649945202", new Object[]{this, appSignKey, appSignValue}));
            }
            this.mAppSignKey = appSignKey;
            this.mAppSignValue = appSignValue;
            return (T) this;
        }

        /**
         * Leaves any DNS query set earlier unchanged; a null policy makes fillData use its
         * default.
         */
        public T setDnsPolicy(DnsPolicy dnsPolicy) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "-689728411")) {
                return (T) ((Builder) iSurgeon.surgeon$dispatch("-689728411", new Object[]{this, dnsPolicy}));
            }
            this.mDnsPolicy = dnsPolicy;
            return (T) this;
        }

        public T setUnetConfig(String unetCachePath, String unetLibsPath) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "-77477346")) {
                return (T) ((Builder) iSurgeon.surgeon$dispatch("-77477346", new Object[]{this, unetCachePath, unetLibsPath}));
            }
            this.mUnetCachePath = unetCachePath;
            this.mUnetLibsPath = unetLibsPath;
            return (T) this;
        }

        /**
         * Sets both at once; passing null for the query clears one set earlier.
         */
        public T setDnsPolicy(DnsPolicy dnsPolicy, IDnsQuery iDnsQuery) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "-924209420")) {
                return (T) ((Builder) iSurgeon.surgeon$dispatch("-924209420", new Object[]{this, dnsPolicy, iDnsQuery}));
            }
            this.mDnsQuery = iDnsQuery;
            this.mDnsPolicy = dnsPolicy;
            return (T) this;
        }

        /**
         * A null DAO leaves the built config's cache DAO null, because fillData copies only a
         * non-null value.
         */
        public T setApiCacheDao(IApiCacheDao iApiCacheDao) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "-1849915630")) {
                return (T) ((Builder) iSurgeon.surgeon$dispatch("-1849915630", new Object[]{this, iApiCacheDao}));
            }
            this.mApiCacheDao = iApiCacheDao;
            return (T) this;
        }

        public T setLogHelper(IMagaStatHelper iMagaStatHelper) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "-1333772121")) {
                return (T) ((Builder) iSurgeon.surgeon$dispatch("-1333772121", new Object[]{this, iMagaStatHelper}));
            }
            this.mMagaLogHelper = iMagaStatHelper;
            return (T) this;
        }

        public T setMagaStatisticConfig(NetworkStatsConfig magaStatisticConfig2) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "2034338009")) {
                return (T) ((Builder) iSurgeon.surgeon$dispatch("2034338009", new Object[]{this, magaStatisticConfig2}));
            }
            this.magaStatisticConfig = magaStatisticConfig2;
            return (T) this;
        }

        /**
         * Stored as given; no default pool is created, so getThreadPoolExecutor returns null when
         * this was never called.
         */
        public T setThreadPoolExecutor(ThreadPoolExecutor threadPoolExecutor) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "-220328069")) {
                return (T) ((Builder) iSurgeon.surgeon$dispatch("-220328069", new Object[]{this, threadPoolExecutor}));
            }
            this.mThreadPoolExecutor = threadPoolExecutor;
            return (T) this;
        }
    }

    public IMagaStatHelper getMagaLogHelper() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1713799061")) {
            return (IMagaStatHelper) iSurgeon.surgeon$dispatch("-1713799061", new Object[]{this});
        }
        return this.mMagaLogHelper;
    }

    public IApiCacheDao getCacheDao() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-773875340")) {
            return (IApiCacheDao) iSurgeon.surgeon$dispatch("-773875340", new Object[]{this});
        }
        return this.mCacheDao;
    }

    public ISecurityWSCoder getSecurityWsCoder() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1175534210")) {
            return (ISecurityWSCoder) iSurgeon.surgeon$dispatch("1175534210", new Object[]{this});
        }
        return this.mSecurityWsCoder;
    }

    /**
     * Unlike the builder path, a non-null coder set here is also registered with MagaManager and
     * turns on both debug mode and the fast path. Null only clears the field and leaves the flags
     * as they were.
     */
    public void setSecurityWsCoder(ISecurityWSCoder iISecurityWSCoder) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "578250414")) {
            iSurgeon.surgeon$dispatch("578250414", new Object[]{this, iISecurityWSCoder});
            return;
        }
        this.mSecurityWsCoder = iISecurityWSCoder;
        if (iISecurityWSCoder != null) {
            MagaManager.INSTANCE.iniWSGInitNotify(this.mSecurityWsCoder);
            GatewayFlags.getInstance().setDebugMode(true);
            GatewayFlags.getInstance().setFastPathEnabled(true);
        }
    }

    public Context getApp() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1571995467")) {
            return (Context) iSurgeon.surgeon$dispatch("1571995467", new Object[]{this});
        }
        return this.app;
    }

    public DnsPolicy getDnsPolicy() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1741613161")) {
            return (DnsPolicy) iSurgeon.surgeon$dispatch("1741613161", new Object[]{this});
        }
        // Non-null for a config made by build, since fillData puts in the default policy when none
        // was set.
        return this.mDnsPolicy;
    }

    public InitConfig getInitConfig() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "512431564")) {
            return (InitConfig) iSurgeon.surgeon$dispatch("512431564", new Object[]{this});
        }
        return this.mInitConfig;
    }

    public String getUnetCachePath() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "381493227")) {
            return (String) iSurgeon.surgeon$dispatch("381493227", new Object[]{this});
        }
        return this.unetCachePath;
    }

    public String getUnetLibsPath() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "203373093")) {
            return (String) iSurgeon.surgeon$dispatch("203373093", new Object[]{this});
        }
        return this.unetLibsPath;
    }

    public String getDnsIdentify() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1174131231")) {
            return (String) iSurgeon.surgeon$dispatch("-1174131231", new Object[]{this});
        }
        return this.mDnsIdentify;
    }

    public Dns getDns() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-900730845")) {
            return (Dns) iSurgeon.surgeon$dispatch("-900730845", new Object[]{this});
        }
        return this.mDns;
    }

    /**
     * Replaces only the query; the stored DNS policy is kept.
     */
    public void setIDnsQuery(IDnsQuery iDnsQuery) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "72274363")) {
            iSurgeon.surgeon$dispatch("72274363", new Object[]{this, iDnsQuery});
            return;
        }
        this.mDnsQuery = iDnsQuery;
    }

    public ThreadPoolExecutor getThreadPoolExecutor() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-961011459")) {
            return (ThreadPoolExecutor) iSurgeon.surgeon$dispatch("-961011459", new Object[]{this});
        }
        return this.mThreadPoolExecutor;
    }

    public IDnsQuery getDnsQuery() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "15788698")) {
            return (IDnsQuery) iSurgeon.surgeon$dispatch("15788698", new Object[]{this});
        }
        return this.mDnsQuery;
    }

    /**
     * Returns the value copied from the builder's magaStatisticConfig, which is null if it was
     * never set.
     */
    public NetworkStatsConfig getNetworkStatisticConfig() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1865996941")) {
            return (NetworkStatsConfig) iSurgeon.surgeon$dispatch("1865996941", new Object[]{this});
        }
        return this.magaStatisticConfig;
    }
}
