/*
 * Holds the configuration for the cloud messaging component: app key, secret, ttid, package name,
 * a stat hook, message observers, ACCS data listeners, a bound user id and a sync-init flag. A
 * Builder gathers the values, and build() turns them into a settings object. The no-argument
 * Builder starts from four values that an earlier build() saved to DiablobaseLocalStorage, so the
 * settings persist across builder instances. Every method first asks InstrumentAPI whether the
 * class's $surgeonFlag handles its id; if so, it returns the dispatched result, and otherwise it
 * runs its own body.
 */
package com.r2.diablo.base.cloudmessage;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.cloudmessage.stat.IMessageStat;
import com.r2.diablo.base.components.Preconditions;
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage;
import com.taobao.accs.base.AccsDataListener;

import java.util.Map;

/**
 * Built only through Builder.build(), because the constructor is private. After that, only
 * observerMap can still change, through setObserverMap or the package-visible field.
 */
public final class DiablobaseMessagingSettings {
    /**
     * These four are final and are the only values that build() also writes to local storage.
     */
    private final String agooAppKey;
    private final String ttid;
    private final String agooAppSecret;
    private final String packageName;
    /**
     * oppo 消息推送
     * @deprecated 已废弃
     */
    @Deprecated
    private String oppoAppKey;

    /**
     *
     * @deprecated 已废弃
     */
    @Deprecated
    private String oppoAppSecret;

    /**
     * Not persisted: a settings object built from a fresh no-arg Builder has this null unless
     * setUuid was called.
     */
    private String uuid;

    /**
     * Package-visible, so code in this package can read or replace it without the getter.
     */
    IMessageStat messageStat;

    /**
     * Keys are String arrays, and arrays use identity equals and hashCode, so a lookup finds an
     * entry only with the very array instance used to put it, never with an equal-content copy.
     */
    Map<String[], IAgooMsgObserver> observerMap;

    /**
     * Shared by reference with the Builder that produced it; changes made to the map through
     * either side are seen by both.
     */
    Map<String, AccsDataListener> accsDataListeners;

    private String bindUserId;

    /**
     * Defaults to false when the Builder never calls setSyncInit.
     */
    private boolean syncInit;
    /**
     * Copies the builder's fields one by one; map and stat references are shared with the builder,
     * not cloned, so later builder setters do not affect this object but mutating a shared map
     * does.
     */
    private DiablobaseMessagingSettings(Builder builder) {
        agooAppKey = builder.agooAppKey;
        ttid = builder.ttid;
        agooAppSecret = builder.agooAppSecret;
        packageName = builder.packageName;
        messageStat = builder.messageStat;
        observerMap = builder.observerMap;
        uuid = builder.uuid;
        oppoAppKey = builder.oppoAppKey;
        oppoAppSecret = builder.oppoAppSecret;
        accsDataListeners = builder.accsDataListeners;
        bindUserId = builder.bindUserId;
        syncInit = builder.syncInit;
    }

    /**
     * Returns the stored map itself, so callers can add or remove listeners in place.
     */
    public Map<String, AccsDataListener> getAccsDataListeners() {
        // When InstrumentAPI reports support for this id, the dispatched result replaces the field
        // and the field is never read; the same pattern guards every method in both classes.
        if (InstrumentAPI.support($surgeonFlag, "342538466")) {
            return (Map<String, AccsDataListener>) $surgeonFlag.surgeon$dispatch("342538466", new Object[]{this});
        }
        return accsDataListeners;
    }

    /**
     * The annotation is not enforced here; the value is whatever the Builder held, possibly read
     * from storage.
     */
    @NonNull
    public String getAgooAppKey() {
        if (InstrumentAPI.support($surgeonFlag, "40257098")) {
            return (String) $surgeonFlag.surgeon$dispatch("40257098", new Object[]{this});
        }
        return agooAppKey;
    }

    public String getAgooAppSecret() {
        if (InstrumentAPI.support($surgeonFlag, "444958939")) {
            return (String) $surgeonFlag.surgeon$dispatch("444958939", new Object[]{this});
        }
        return agooAppSecret;
    }

    public String getBindUserId() {
        if (InstrumentAPI.support($surgeonFlag, "1514277129")) {
            return (String) $surgeonFlag.surgeon$dispatch("1514277129", new Object[]{this});
        }
        return bindUserId;
    }

    public IMessageStat getMessageStat() {
        if (InstrumentAPI.support($surgeonFlag, "1261565469")) {
            return (IMessageStat) $surgeonFlag.surgeon$dispatch("1261565469", new Object[]{this});
        }
        return messageStat;
    }

    @Deprecated
    public String getOppoAppKey() {
        if (InstrumentAPI.support($surgeonFlag, "1886894308")) {
            return (String) $surgeonFlag.surgeon$dispatch("1886894308", new Object[]{this});
        }
        return oppoAppKey;
    }

    @Deprecated
    public String getOppoAppSecret() {
        if (InstrumentAPI.support($surgeonFlag, "-622012415")) {
            return (String) $surgeonFlag.surgeon$dispatch("-622012415", new Object[]{this});
        }
        return oppoAppSecret;
    }

    public String getPackageName() {
        if (InstrumentAPI.support($surgeonFlag, "460361921")) {
            return (String) $surgeonFlag.surgeon$dispatch("460361921", new Object[]{this});
        }
        return packageName;
    }

    public String getTtid() {
        if (InstrumentAPI.support($surgeonFlag, "578673665")) {
            return (String) $surgeonFlag.surgeon$dispatch("578673665", new Object[]{this});
        }
        return ttid;
    }

    public String getUuid() {
        if (InstrumentAPI.support($surgeonFlag, "1756431393")) {
            return (String) $surgeonFlag.surgeon$dispatch("1756431393", new Object[]{this});
        }
        return uuid;
    }

    /**
     * Has no setter on this class; the flag is fixed by the Builder at build time.
     */
    public boolean isSyncInit() {
        if (InstrumentAPI.support($surgeonFlag, "2051591977")) {
            // The dispatched Object is cast to Boolean and auto-unboxed, so a null dispatch result
            // would throw NullPointerException.
            return (Boolean) $surgeonFlag.surgeon$dispatch("2051591977", new Object[]{this});
        }
        return syncInit;
    }

    /**
     * The only setter on the built object; it swaps the whole map reference. On the dispatch path
     * it returns before assigning, so the field stays unchanged.
     */
    public void setObserverMap(Map<String[], IAgooMsgObserver> observerMap) {
        if (InstrumentAPI.support($surgeonFlag, "-1632372273")) {
            // The new map goes along in the argument array after this, so the handler receives
            // both the instance and the value.
            $surgeonFlag.surgeon$dispatch("-1632372273", new Object[]{this, observerMap});
            return;
        }
        this.observerMap = observerMap;
    }

    @NonNull
    @Override
    public String toString() {
        if (InstrumentAPI.support($surgeonFlag, "-1232571854")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1232571854", new Object[]{this});
        }
        // Includes only agooAppKey, ttid and packageName; the secret, uuid, user id and listener
        // maps never appear in the string.
        return "DiablobaseMessagingSettings{" +
                "agooAppKey=" + agooAppKey +
                ", ttid=" + ttid +
                ", packageName=" + packageName +
                '}';
    }

    /**
     * Mutable and not synchronized; each setter returns this for chaining, and build() both
     * persists four fields and snapshots all fields into a new settings object.
     */
    public static final class Builder {

        /**
         * Hotfix dispatch hook, set by the instrumentation.
         */
        private static transient ISurgeon $surgeonFlag;

        /**
         * Seeds agooAppKey, ttid, agooAppSecret and packageName from the storage keys that build()
         * writes. Every other field starts as null or false, so those must be set again each time.
         */
        public Builder() {
            // Looks up the storage component through the app singleton on every construction;
            // build() does the same lookup again before writing.
            DiablobaseLocalStorage diablobaseLocalStorage = DiablobaseApp.getInstance().get(DiablobaseLocalStorage .class);
            agooAppKey = diablobaseLocalStorage.getString("agoo_app_key");
            ttid = diablobaseLocalStorage.getString("ttid");
            agooAppSecret = diablobaseLocalStorage.getString("agoo_app_secret");
            packageName = diablobaseLocalStorage.getString("package_name");
        }

        String agooAppKey;

        String ttid;

        String packageName;

        String agooAppSecret;

        IMessageStat messageStat;

        /**
         * Same String-array identity rule as the settings field; the reference is handed on
         * unchanged by build().
         */
        Map<String[], IAgooMsgObserver> observerMap;

        /**
         * oppo 消息推送
         * @deprecated 已废弃
         */
        @Deprecated
        String oppoAppKey;

        /**
         *
         * @deprecated 已废弃
         */
        @Deprecated
        String oppoAppSecret;

        String uuid;

        Map<String, AccsDataListener> accsDataListeners;

        String bindUserId;

        /**
         * Primitive, so it starts false rather than null.
         */
        boolean syncInit;

        /**
         * Rebuilds a Builder from an existing settings object, taking all twelve fields from it
         * and not from storage, so local-storage values are ignored on this path.
         */
        public Builder(@NonNull DiablobaseMessagingSettings settings) {
            // Checked before any field is read so a null argument fails with the given message,
            // not with a bare field-access error.
            Preconditions.checkNotNull(settings, "Provided settings must not be null.");
            agooAppKey = settings.agooAppKey;
            ttid = settings.ttid;
            packageName = settings.packageName;
            this.agooAppSecret = settings.agooAppSecret;
            this.messageStat = settings.messageStat;
            // The maps and stat object are shared with the source settings; editing them through
            // the new builder also affects the original settings object.
            this.observerMap = settings.observerMap;
            uuid = settings.uuid;
            bindUserId = settings.bindUserId;
            oppoAppKey = settings.oppoAppKey;
            oppoAppSecret = settings.oppoAppSecret;
            accsDataListeners = settings.accsDataListeners;
            syncInit = settings.syncInit;
        }

        public Map<String, AccsDataListener> getAccsDataListeners() {
            if (InstrumentAPI.support($surgeonFlag, "1033279531")) {
                return (Map<String, AccsDataListener>) $surgeonFlag.surgeon$dispatch("1033279531", new Object[]{this});
            }
            return accsDataListeners;
        }

        @NonNull
        public String getAgooAppKey() {
            if (InstrumentAPI.support($surgeonFlag, "-1259392493")) {
                return (String) $surgeonFlag.surgeon$dispatch("-1259392493", new Object[]{this});
            }
            return agooAppKey;
        }

        public String getAgooAppSecret() {
            if (InstrumentAPI.support($surgeonFlag, "1714166898")) {
                return (String) $surgeonFlag.surgeon$dispatch("1714166898", new Object[]{this});
            }
            return agooAppSecret;
        }

        public String getBindUserId() {
            if (InstrumentAPI.support($surgeonFlag, "214627538")) {
                return (String) $surgeonFlag.surgeon$dispatch("214627538", new Object[]{this});
            }
            return bindUserId;
        }

        public IMessageStat getMessageStat() {
            if (InstrumentAPI.support($surgeonFlag, "334409638")) {
                return (IMessageStat) $surgeonFlag.surgeon$dispatch("334409638", new Object[]{this});
            }
            return messageStat;
        }

        /**
         * Exposes the current reference, so callers may fill the map in place before build()
         * without calling setObserverMap.
         */
        public Map<String[], IAgooMsgObserver> getObserverMap() {
            if (InstrumentAPI.support($surgeonFlag, "706210216")) {
                return (Map<String[], IAgooMsgObserver>) $surgeonFlag.surgeon$dispatch("706210216", new Object[]{this});
            }
            return observerMap;
        }

        @Deprecated
        public String getOppoAppKey() {
            if (InstrumentAPI.support($surgeonFlag, "587244717")) {
                return (String) $surgeonFlag.surgeon$dispatch("587244717", new Object[]{this});
            }
            return oppoAppKey;
        }

        @Deprecated
        public String getOppoAppSecret() {
            if (InstrumentAPI.support($surgeonFlag, "647195544")) {
                return (String) $surgeonFlag.surgeon$dispatch("647195544", new Object[]{this});
            }
            return oppoAppSecret;
        }

        public String getPackageName() {
            if (InstrumentAPI.support($surgeonFlag, "-1174069736")) {
                return (String) $surgeonFlag.surgeon$dispatch("-1174069736", new Object[]{this});
            }
            return packageName;
        }

        public String getTtid() {
            if (InstrumentAPI.support($surgeonFlag, "2045874826")) {
                return (String) $surgeonFlag.surgeon$dispatch("2045874826", new Object[]{this});
            }
            return ttid;
        }

        public String getUuid() {
            if (InstrumentAPI.support($surgeonFlag, "-1071334742")) {
                return (String) $surgeonFlag.surgeon$dispatch("-1071334742", new Object[]{this});
            }
            return uuid;
        }

        public boolean isSyncInit() {
            if (InstrumentAPI.support($surgeonFlag, "-464733838")) {
                return (Boolean) $surgeonFlag.surgeon$dispatch("-464733838", new Object[]{this});
            }
            return syncInit;
        }

        /**
         * Replaces the whole map; passing null leaves the built settings with a null listener map.
         */
        public Builder setAccsDataListeners(Map<String, AccsDataListener> accsDataListeners) {
            if (InstrumentAPI.support($surgeonFlag, "1564448244")) {
                return (Builder) $surgeonFlag.surgeon$dispatch("1564448244", new Object[]{this, accsDataListeners});
            }
            this.accsDataListeners = accsDataListeners;
            return this;
        }

        @NonNull
        public Builder setAgooAppKey(@NonNull String agooAppKey) {
            if (InstrumentAPI.support($surgeonFlag, "789135964")) {
                return (Builder) $surgeonFlag.surgeon$dispatch("789135964", new Object[]{this, agooAppKey});
            }
            // Stores whatever Preconditions.checkNotNull returns, so a null key is rejected here,
            // before it could reach storage in build().
            this.agooAppKey = Preconditions.checkNotNull(agooAppKey, "Provided host must not be null.");
            return this;
        }

        /**
         * Unlike the app key, no null check is applied; a null secret is written to storage by
         * build() as is.
         */
        public Builder setAgooAppSecret(String agooAppSecret) {
            if (InstrumentAPI.support($surgeonFlag, "-1126932491")) {
                return (Builder) $surgeonFlag.surgeon$dispatch("-1126932491", new Object[]{this, agooAppSecret});
            }
            this.agooAppSecret = agooAppSecret;
            return this;
        }

        /**
         * Not persisted by build(), so a no-arg Builder created later starts with a null bound
         * user.
         */
        public Builder setBindUserId(String bindUserId) {
            if (InstrumentAPI.support($surgeonFlag, "1487853309")) {
                return (Builder) $surgeonFlag.surgeon$dispatch("1487853309", new Object[]{this, bindUserId});
            }
            this.bindUserId = bindUserId;
            return this;
        }

        public Builder setMessageStat(IMessageStat messageStat) {
            if (InstrumentAPI.support($surgeonFlag, "-1908141537")) {
                return (Builder) $surgeonFlag.surgeon$dispatch("-1908141537", new Object[]{this, messageStat});
            }
            this.messageStat = messageStat;
            return this;
        }

        /**
         * Stores the reference without copying; see the String-array key rule on the field.
         */
        public Builder setObserverMap(Map<String[], IAgooMsgObserver> observerMap) {
            if (InstrumentAPI.support($surgeonFlag, "-352306793")) {
                return (Builder) $surgeonFlag.surgeon$dispatch("-352306793", new Object[]{this, observerMap});
            }
            this.observerMap = observerMap;
            return this;
        }

        @Deprecated
        public Builder setOppoAppKey(String oppoAppKey) {
            if (InstrumentAPI.support($surgeonFlag, "228143106")) {
                return (Builder) $surgeonFlag.surgeon$dispatch("228143106", new Object[]{this, oppoAppKey});
            }
            this.oppoAppKey = oppoAppKey;
            return this;
        }

        @Deprecated
        public Builder setOppoAppSecret(String oppoAppSecret) {
            if (InstrumentAPI.support($surgeonFlag, "-1947416433")) {
                return (Builder) $surgeonFlag.surgeon$dispatch("-1947416433", new Object[]{this, oppoAppSecret});
            }
            this.oppoAppSecret = oppoAppSecret;
            return this;
        }

        public Builder setPackageName(String packageName) {
            if (InstrumentAPI.support($surgeonFlag, "-252954353")) {
                return (Builder) $surgeonFlag.surgeon$dispatch("-252954353", new Object[]{this, packageName});
            }
            this.packageName = packageName;
            return this;
        }

        /**
         * Has no persisted counterpart; build() never saves this flag.
         */
        public Builder setSyncInit(boolean syncInit) {
            if (InstrumentAPI.support($surgeonFlag, "-163051733")) {
                // The boolean is auto-boxed into the argument array for the dispatch call.
                return (Builder) $surgeonFlag.surgeon$dispatch("-163051733", new Object[]{this, syncInit});
            }
            this.syncInit = syncInit;
            return this;
        }

        /**
         * The value set here is written under the ttid key by build(), so it becomes the start
         * value of the next no-arg Builder.
         */
        public Builder setTtid(String ttid) {
            if (InstrumentAPI.support($surgeonFlag, "24867653")) {
                return (Builder) $surgeonFlag.surgeon$dispatch("24867653", new Object[]{this, ttid});
            }
            this.ttid = ttid;
            return this;
        }

        /**
         * Kept only on the built object; the storage reads in the no-arg constructor never restore
         * it.
         */
        public Builder setUuid(String uuid) {
            if (InstrumentAPI.support($surgeonFlag, "-431136987")) {
                return (Builder) $surgeonFlag.surgeon$dispatch("-431136987", new Object[]{this, uuid});
            }
            this.uuid = uuid;
            return this;
        }

        /**
         * @return The immutable {@link DiablobaseMessagingSettings} configuration object.
         */
        @NonNull
        public DiablobaseMessagingSettings build() {
            // On the dispatch path the storage writes below are skipped entirely, so nothing is
            // persisted for that build.
            if (InstrumentAPI.support($surgeonFlag, "-1553085695")) {
                return (DiablobaseMessagingSettings) $surgeonFlag.surgeon$dispatch("-1553085695", new Object[]{this});
            }
            // Saves only the app key, secret, ttid and package name, so the next no-arg Builder
            // starts from these values. uuid, bindUserId, syncInit and the listener maps exist
            // only in the returned object.
            DiablobaseLocalStorage diablobaseLocalStorage = DiablobaseApp.getInstance().get(DiablobaseLocalStorage .class);
            // Written even when null; for example, a Builder with only setTtid called still
            // rewrites all four keys with its current values.
            diablobaseLocalStorage.put("agoo_app_key", agooAppKey);
            diablobaseLocalStorage.put("agoo_app_secret", agooAppSecret);
            diablobaseLocalStorage.put("ttid", ttid);
            diablobaseLocalStorage.put("package_name", packageName);
            // Called after the storage writes, so the saved values and the returned object always
            // match for those four fields.
            return new DiablobaseMessagingSettings(this);
        }
    }

    /**
     * Hotfix dispatch hook, set by the instrumentation.
     */
    private static transient ISurgeon $surgeonFlag;
}
