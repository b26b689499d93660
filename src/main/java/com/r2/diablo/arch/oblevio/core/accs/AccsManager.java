/*
 * Routes pushed ACCS messages to registered bridges by instance id. A caller binds an IAccsBridge
 * under an ACCS service id, which registers AccsService for that id and stores a weak reference in
 * a map guarded by a read-write lock. onData parses the payload into an AccsMessageEntry and drops
 * it if it is unparseable, expired or has no instance id. Otherwise it hands the message data to
 * the first live bridge under that service id whose instance id matches. A config switch, read
 * once at construction, disables bind, unbind and onData together, and arrivals are reported as
 * analytics events.
 */
package com.r2.diablo.arch.oblevio.core.accs;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.core.common.utils.UnifyLog;
import com.r2.diablo.arch.oblevio.core.datamodel.imp.AccsService;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.accs.client.GlobalClientInfo;
import com.taobao.android.AliConfigInterface;
import com.taobao.android.CloudGameApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import mtopsdk.mtop.global.SDKUtils;

import analytics.ApiRegistry;
import monitor.DMTracker;

public class AccsManager implements IAccsListener {
    private static final String TAG = "AccsManager";

    /**
     * bind and unbind take the write lock, while onData only reads, so several deliveries can scan
     * the lists at the same time.
     */
    private ReadWriteLock mLock;

    /**
     * Keyed by ACCS service id, and each list keeps bridges in bind order, which is the order
     * onData tries them. The references are weak, so a bridge collected without an unbind stays
     * behind as a cleared entry that onData skips.
     */
    private Map<String, List<WeakReference<IAccsBridge>>> mRegisterAccsIdMap;

    /**
     * Starts true and is changed only by init; when it is false, bind, unbind and onData log and
     * return.
     */
    private boolean mIsOpen;

    /**
     * Shape of the parsed payload: a global header holding expiry, instance id, biz id and request
     * time, plus a data object that is passed on to the bridge. The outer getters return null or 0
     * when the header is absent.
     */
    @Keep
    public static class AccsMessageEntry {
        private Global global;
        private JSONObject data;

        @Keep
        public static class Global {
            private long expires;
            private String instanceId;
            private String bizId;
            private long requestTime;

            private Global() {

            }

            public String getBizId() {
                return bizId;
            }

            public long getExpires() {
                return expires;
            }

            public String getInstanceId() {
                return instanceId;
            }

            public long getRequestTime() {
                return requestTime;
            }

            public void setBizId(String bizId) {
                this.bizId = bizId;
            }

            public void setExpires(long expires) {
                this.expires = expires;
            }

            public void setInstanceId(String instanceId) {
                this.instanceId = instanceId;
            }

            public void setRequestTime(long requestTime) {
                this.requestTime = requestTime;
            }
        }

        private AccsMessageEntry() {

        }

        public String getBizId() {
            return global == null ? null : this.global.getBizId();
        }

        public JSONObject getData() {
            return data;
        }

        public Global getGlobal() {
            return global;
        }

        public void setData(JSONObject data) {
            this.data = data;
        }

        @Nullable
        public String getInstanceId() {
            return global == null ? null : global.getInstanceId();
        }

        public void setGlobal(Global global) {
            this.global = global;
        }

        /**
         * Valid means a header is present and its expiry is not before the server-corrected clock.
         * For example, expires 1000 against a corrected time of 1000 is still valid, while 999 is
         * not.
         */
        public boolean isValid() {
            return global != null && global.getExpires() >= SDKUtils.getCorrectionTimeMillis();
        }

        public long getExpires() {
            return global == null ? 0 : global.getExpires();
        }

        public long getRequestTime() {
            return global == null ? 0 : global.getRequestTime();
        }
    }

    /**
     * Holder idiom: the singleton, and with it the config read in init, is created on the first
     * getInstance call, and class initialization guarantees this happens once.
     */
    private static class InstanceHolder {
        private static final AccsManager instance = new AccsManager();
    }

    public static AccsManager getInstance() {
        return InstanceHolder.instance;
    }

    private AccsManager() {
        mLock = new ReentrantReadWriteLock();
        mRegisterAccsIdMap = new HashMap<>();
        mIsOpen = true;
        init();
    }

    private void init() {
        AliConfigInterface aci = CloudGameApi.getConfigInterface();
        if (aci != null) {
            // Only the exact string "true" keeps the channel open, so "false" or "TRUE" closes it.
            // A missing key yields the "true" default, and a null config interface leaves the flag
            // true.
            mIsOpen = TextUtils.equals(aci.getConfig("ultron_switch", "ultron_accs_open", Boolean.TRUE.toString())
                    , Boolean.TRUE.toString());
        }
    }

    public void bind(@NonNull Context context, @NonNull String accsId, @NonNull IAccsBridge bridge) {
        if (!mIsOpen) {
            UnifyLog.f(TAG, "accs is not open when bind service.");
            return;
        }
        // On every bind, the ACCS client is told to route this service id to AccsService, even
        // when the id already has bridges.
        GlobalClientInfo.getInstance(context)
                .registerService(accsId, AccsService.class.getName()
                );
        mLock.writeLock().lock();
        try {
            List<WeakReference<IAccsBridge>> bridgeList = mRegisterAccsIdMap.get(accsId);
            if (bridgeList == null) {
                bridgeList = new ArrayList<>();
            }
            // There is no duplicate check, so binding the same bridge twice adds two references
            // and one unbind removes only one of them.
            bridgeList.add(new WeakReference<>(bridge));
            mRegisterAccsIdMap.put(accsId, bridgeList);
        } catch (Throwable t) {
            UnifyLog.f(TAG, "uncaught exception when bind accs.", t.getMessage());
            DMTracker.logException(TAG, "AccsManager#bind", t);
        } finally {
            mLock.writeLock().unlock();
        }
    }

    public void unbind(@NonNull Context context, @NonNull String accsId, @NonNull IAccsBridge bridge) {
        if (!mIsOpen) {
            UnifyLog.f(TAG, "accs is not open when unbind service.");
            return;
        }
        GlobalClientInfo.getInstance(context)
                .unregisterListener(accsId);
        mLock.writeLock().lock();
        try {
            List<WeakReference<IAccsBridge>> bridgeList = mRegisterAccsIdMap.get(accsId);
            if (bridgeList != null && bridgeList.size() > 0) {
                Iterator<WeakReference<IAccsBridge>> iterator = bridgeList.iterator();
                while (iterator.hasNext()) {
                    WeakReference<IAccsBridge> reference = iterator.next();
                    // Matches by identity and stops at the first hit. Cleared references are not
                    // pruned here, and an emptied list stays in the map.
                    if (reference != null && reference.get() != null && reference.get() == bridge) {
                        iterator.remove();
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            UnifyLog.f(TAG, "uncaught exception when unbind accs.", t.getMessage());
            DMTracker.logException(TAG, "AccsManager#unbind", t);
        } finally {
            mLock.writeLock().unlock();
        }
    }

    /**
     * serviceId is the map key used in bind, and dataId is only reported. The flag check is
     * unlocked because the flag is set only during construction.
     */
    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] bytes, TaoBaseService.ExtraInfo extraInfo) {
        if (!mIsOpen) {
            UnifyLog.f(TAG, "accs is not open when onData.");
            return;
        }
        // Stays null when parsing throws, so the null check below ends the call both for a failed
        // parse and for a payload that parses to nothing.
        AccsMessageEntry messageEntry = null;
        try {
            messageEntry = JSON.parseObject(bytes, AccsMessageEntry.class);
        } catch (Throwable t) {
            UnifyLog.f(TAG, "uncaught exception when accs onData callback.", t.getMessage());
            addAccsPoint(null, false);
            Map<String, String> argsData = new HashMap<>(2);
            argsData.put("dataId", dataId);
            // The raw bytes are decoded with the platform default charset so the payload can be
            // read in the error report.
            argsData.put("data", bytes == null ? "null" : new String(bytes));
            DMTracker.commitError("ULTRON_ACCS"
                    , "ULTRON_ACCS"
                    , "ultron_container"
                    , serviceId
                    , argsData
                    , "accs_parse_error"
                    , "parse accs json error."
                    );
        }
        if (messageEntry == null) {
            UnifyLog.f(TAG, "messageEntry is null and return.");
            addAccsPoint(null, false);
            return;
        }
        // Covers both a missing header and an expired one. Such messages are reported with
        // isExpired true and never reach a bridge.
        if (!messageEntry.isValid()) {
            UnifyLog.f(TAG, "messageEntry is not valid.");
            addAccsPoint(messageEntry, true);
            Map<String, String> argsData = new HashMap<>(2);
            argsData.put("dataId", dataId);
            argsData.put("data", bytes == null ? "null" : new String(bytes));
            DMTracker.commitError("ULTRON_ACCS"
                    , "ULTRON_ACCS"
                    , "ultron_container"
                    , serviceId
                    , argsData
                    , "accs_message_is_valid"
                    , "parse accs is valid."
            );
            return;
        }
        String instanceId = messageEntry.getInstanceId();
        // A message without an instance id returns without an arrival event, because it could
        // match no bridge.
        if (TextUtils.isEmpty(instanceId)) {
            return;
        }
        // Bridges are called while the read lock is held. A patchAndRefresh that calls bind or
        // unbind on this thread would therefore block, because ReentrantReadWriteLock cannot
        // upgrade a read lock to a write lock.
        mLock.readLock().lock();
        try {
            List<WeakReference<IAccsBridge>> bridgeList = mRegisterAccsIdMap.get(serviceId);
            if (bridgeList != null) {
                for (WeakReference<IAccsBridge> bridgeReference : bridgeList) {
                    if (bridgeReference != null && bridgeReference.get() != null) {
                        IAccsBridge bridge = bridgeReference.get();
                        // Only the first live bridge whose instance id equals the message's
                        // receives the data; any later match under the same service id is skipped.
                        if (bridge != null && TextUtils.equals(bridgeReference.get().getInstanceId(), instanceId)) {
                            bridge.patchAndRefresh(messageEntry.getData());
                            break;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            UnifyLog.f(TAG, "uncaught exception when unbind accs.", t.getMessage());
            DMTracker.logException(TAG, "AccsManager#unbind", t);
        } finally {
            // Sent in finally, before the read lock is released, so the arrival event fires for
            // delivered and unmatched messages and even when a bridge throws.
            addAccsPoint(messageEntry, false);
            mLock.readLock().unlock();
        }
    }

    /**
     * Builds alternating key and value strings, such as "isExpired", "true", "instanceId",
     * followed by the id. With no entry it returns null, so the event carries no arguments.
     */
    private String[] getArgs(AccsMessageEntry entry, boolean isExpired) {
        if (entry != null) {
            String expires = String.valueOf(entry.getExpires());
            String requestTime = String.valueOf(entry.getRequestTime());
            String bizId = entry.getBizId();
            // Reports the device clock, not the corrected clock that isValid compares against.
            String currentTime = String.valueOf(System.currentTimeMillis());
            String instanceId = entry.getInstanceId();
            return new String[]{
                    "isExpired", String.valueOf(isExpired),
                    "instanceId", instanceId,
                    "expires", expires,
                    "requestTime", requestTime,
                    "bizId", bizId,
                    "currentTimestamp", currentTime
            };
        }
        return null;
    }

    /**
     * Sends the ultron_accs_data_arrival event, and any exception from the analytics call is
     * swallowed so reporting cannot interrupt delivery.
     */
    private void addAccsPoint(AccsMessageEntry entry, boolean isExpired) {
        try {
            ApiRegistry.getInstance().commitEvent(
                    "Ultron", "19999",
                    "ultron_accs_data_arrival",
                    null,
                    null,
                    getArgs(entry, isExpired));
        } catch (Throwable t) {
            //empty
        }
    }
}
