/*
 * Caches one token per user id and fetches new ones through an injected ITokenProvider, merging
 * concurrent requests for the same uid. asyncFetchToken registers callbacks in flyingTask, and
 * only the caller that creates a uid's entry starts fetchToken. fetchToken posts the provider's
 * result to the UI thread; there it is stored in tokenCache and handed to every waiting callback,
 * after which a server-time pull is triggered. syncFetchToken wraps the async path in a latch with
 * a bounded wait. Both it and isTokenAvailable treat a token as fresh only while it expires more
 * than 30 minutes after DefaultTimeProvider's server-time estimate.
 */
package cn.gardero.im.common.token;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.gardero.im.common.env.Env;
import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.common.stat.IMBizLogBuilder;
import cn.gardero.im.common.taskexecutor.TaskExecutor;
import cn.gardero.im.common.util.ActivityUtil;
import cn.gardero.im.core.callback.IDataCallback;
import cn.gardero.im.sdk.export.token.IMSdkToken;
import cn.gardero.im.sdk.export.token.ITokenProvider;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import e1.b_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TokenManager {
    private static transient ISurgeon $surgeonFlag = null;
    public static final int ERROR_CALLBACK_EMPTY = 200001;
    public static final int ERROR_CALLBACK_EXPIRED = 200002;
    public static final int ERROR_CALLBACK_FAIL = 200003;
    public static final int ERROR_NO_APP_UID = 200004;
    /**
     * Upper bound, in ms, on how long syncFetchToken blocks waiting for a fetch.
     */
    private static final long FETCH_TOKEN_TIMEOUT = 30000;
    /**
     * 30 minutes in ms. The expiry checks below use the same margin as a literal.
     */
    private static final long MIN_RENEW_TIME_DURATION = 1800000;
    public static final String TAG = "TokenManager";
    private ITokenProvider tokenProvider;
    /**
     * Last token fetched for each uid. Each successful fetch replaces the entry, and this class
     * never removes one.
     */
    private final ConcurrentHashMap<String, IToken> tokenCache = new ConcurrentHashMap<>();
    /**
     * Maps a uid to the callbacks waiting on its in-flight fetch. A key is present exactly while a
     * fetch for that uid is outstanding. Keys are created and removed inside
     * synchronized(flyingTask), which keeps the check-then-put atomic even though the map is
     * concurrent.
     */
    private final ConcurrentHashMap<String, List<IDataCallback<IToken>>> flyingTask = new ConcurrentHashMap<>();

    /**
     * Telemetry for one fetch attempt. It records the uid, the start time and whether the app was
     * in the foreground at construction, so all three report methods measure cost_time from the
     * same origin.
     */
    public static final class Monitor {
        private static transient ISurgeon $surgeonFlag;
        public long start;
        public String uid;
        public boolean foreground;

        public Monitor(String uid) {
            this.uid = uid;
            this.start = System.currentTimeMillis();
            this.foreground = ActivityUtil.isAppForeground(Env.getInstance().getApplication());
        }

        /**
         * Logs the failure and commits an update_token_fail event with cost_time measured from
         * construction. k2 carries the uid, and k4 is "1" or "0" for foreground.
         */
        public void monitorFail(int code, String message) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "-602504565")) {
                iSurgeon.surgeon$dispatch("-602504565", new Object[]{this, Integer.valueOf(code), message});
                return;
            }
            IMLog.e(TokenManager.TAG, "Fail to fetch token: [%s] %s", Integer.valueOf(code), message);
            IMBizLogBuilder.make("update_token_fail").put("code", Integer.valueOf(code)).put("cost_time", Long.valueOf(System.currentTimeMillis() - this.start)).put("message", message).put("k2", this.uid).put("k4", this.foreground ? "1" : "0").commit();
        }

        public void monitorStart() {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "1805401224")) {
                iSurgeon.surgeon$dispatch("1805401224", new Object[]{this});
                return;
            }
            IMLog.i(TokenManager.TAG, "Start fetch token now, current appUid: %s, foreground: %b", this.uid, Boolean.valueOf(this.foreground));
            IMBizLogBuilder.make("update_token").put("k4", this.foreground ? "1" : "0").put("k2", this.uid).commit();
        }

        /**
         * Counterpart of monitorFail for a delivered token, committed as update_token_success with
         * the same keys minus code and message.
         */
        public void monitorSuccess(IToken iToken) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "-2096632483")) {
                iSurgeon.surgeon$dispatch("-2096632483", new Object[]{this, iToken});
                return;
            }
            IMLog.i(TokenManager.TAG, "Fetch token = " + iToken);
            IMBizLogBuilder.make("update_token_success").put("cost_time", Long.valueOf(System.currentTimeMillis() - this.start)).put("k2", this.uid).put("k4", this.foreground ? "1" : "0").commit();
        }

    }

    /**
     * Initialization-on-demand holder: the instance is created the first time getInstance touches
     * Holder, and JVM class loading makes that creation thread-safe.
     */
    private static class Holder {
        private static final TokenManager INSTANCE = new TokenManager();

        private Holder() {
        }

    }

    private TokenManager() {
    }

    /**
     * Requests a token with the device id and a snapshot of the token currently cached for uid,
     * which is absent before the first successful fetch. Both outcomes are re-posted to the UI
     * thread, so the callback passed in always runs there.
     */
    private void fetchToken(final String uid, final b_2<IToken> callback) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1772478098")) {
            iSurgeon.surgeon$dispatch("1772478098", new Object[]{this, uid, callback});
            return;
        }
        this.tokenProvider.requestToken(Env.getInstance().getUtdid(), IMSdkToken.snapshot(getInstance().getCacheToken(uid)), new b_2<IMSdkToken>() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onSuccess(final IMSdkToken iMSdkToken) {
                ISurgeon iSurgeon2 = $surgeonFlag;
                if (InstrumentAPI.support(iSurgeon2, "1504038273")) {
                    iSurgeon2.surgeon$dispatch("1504038273", new Object[]{this, iMSdkToken});
                } else {
                    // Deliver the result on the UI thread
                    TaskExecutor.runTaskOnUiThread(new Runnable() {
                        private static transient ISurgeon $surgeonFlag;

                        @Override
                        public void run() {
                            ISurgeon iSurgeon = $surgeonFlag;
                            if (InstrumentAPI.support(iSurgeon, "-1205074828")) {
                                iSurgeon.surgeon$dispatch("-1205074828", new Object[]{this});
                            } else {
                                callback.onSuccess(iMSdkToken);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(final String code, final String message) {
                ISurgeon iSurgeon2 = $surgeonFlag;
                if (InstrumentAPI.support(iSurgeon2, "-1196269669")) {
                    iSurgeon2.surgeon$dispatch("-1196269669", new Object[]{this, code, message});
                } else {
                    TaskExecutor.runTaskOnUiThread(new Runnable() {
                        private static transient ISurgeon $surgeonFlag;

                        @Override
                        public void run() {
                            ISurgeon iSurgeon = $surgeonFlag;
                            if (InstrumentAPI.support(iSurgeon, "1282438005")) {
                                iSurgeon.surgeon$dispatch("1282438005", new Object[]{this});
                            } else {
                                callback.onFailure(code, message);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Merges concurrent requests: callbacks for a uid already being fetched join that fetch. For
     * example, three calls for "u1" before the reply cause one provider request and three onData
     * calls. The callback may be null, in which case the call only starts or joins a fetch.
     */
    public void asyncFetchToken(final String uid, IDataCallback<IToken> iDataCallback) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-310922883")) {
            iSurgeon.surgeon$dispatch("-310922883", new Object[]{this, uid, iDataCallback});
            return;
        }
        IMLog.d(TAG, "asyncFetchToken uid = " + uid);
        final Monitor monitor = new Monitor(uid);
        // An empty or null uid fails at once with ERROR_NO_APP_UID and never touches flyingTask.
        if (TextUtils.isEmpty(uid)) {
            monitor.monitorFail(ERROR_NO_APP_UID, "No appUid on updating token.");
            if (iDataCallback != null) {
                iDataCallback.onError(ERROR_NO_APP_UID, "No appUid on updating token.");
                return;
            }
            return;
        }
        // Only the first caller for a uid starts a request; later callers wait for its result
        boolean needsFetch = true;
        synchronized (this.flyingTask) {
            if (!this.flyingTask.containsKey(uid)) {
                this.flyingTask.put(uid, new ArrayList<>());
            } else {
                needsFetch = false;
            }
            // The callback is added under the same lock as the containsKey check. So it either
            // joins a list the completion handler has not yet removed, or it starts a new fetch.
            if (iDataCallback != null) {
                this.flyingTask.get(uid).add(iDataCallback);
            }
        }
        if (needsFetch) {
            // Only the caller that started the fetch reports its start; joiners add nothing to
            // telemetry.
            monitor.monitorStart();
            fetchToken(uid, new b_2<IToken>() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onSuccess(IToken iToken) {
                    ISurgeon iSurgeon = $surgeonFlag;
                    if (InstrumentAPI.support(iSurgeon, "-1500395273")) {
                        iSurgeon.surgeon$dispatch("-1500395273", new Object[]{this, iToken});
                        return;
                    }
                    monitor.monitorSuccess(iToken);
                    // The cache is updated before waiters are notified, so a waiter calling
                    // getCacheToken already sees the new token.
                    TokenManager.this.tokenCache.put(uid, iToken);
                    List list = null;
                    synchronized (TokenManager.this.flyingTask) {
                        // Removing the entry ends this fetch's window, so any later
                        // asyncFetchToken starts a new request rather than joining a finished one.
                        // The callbacks then run outside the lock.
                        list = (List) TokenManager.this.flyingTask.remove(uid);
                    }
                    if (list != null) {
                        for (IDataCallback pendingCallback : (List<IDataCallback>) list) {
                            pendingCallback.onData(iToken);
                        }
                    }
                    // Each successful token fetch also requests a server-time pull, which
                    // pullTimeStamp skips if one is already in flight.
                    DefaultTimeProvider.getInstance().pullTimeStamp();
                }

                @Override
                public void onFailure(String code, String message) {
                    ISurgeon iSurgeon = $surgeonFlag;
                    if (InstrumentAPI.support(iSurgeon, "1965507034")) {
                        iSurgeon.surgeon$dispatch("1965507034", new Object[]{this, code, message});
                        return;
                    }
                    // The provider reports string codes, so telemetry and every waiter receive
                    // code 0 together with the provider's message.
                    monitor.monitorFail(0, message);
                    List list = null;
                    synchronized (TokenManager.this.flyingTask) {
                        list = (List) TokenManager.this.flyingTask.remove(uid);
                    }
                    if (list != null) {
                        for (IDataCallback pendingCallback : (List<IDataCallback>) list) {
                            pendingCallback.onError(0, message);
                        }
                    }
                }
            });
        }
    }

    @Nullable
    public IToken getCacheToken(String uid) {
        ISurgeon iSurgeon = $surgeonFlag;
        return InstrumentAPI.support(iSurgeon, "77326421") ? (IToken) iSurgeon.surgeon$dispatch("77326421", new Object[]{this, uid}) : this.tokenCache.get(uid);
    }

    public static TokenManager getInstance() {
        ISurgeon iSurgeon = $surgeonFlag;
        return InstrumentAPI.support(iSurgeon, "-175299735") ? (TokenManager) iSurgeon.surgeon$dispatch("-175299735", new Object[0]) : Holder.INSTANCE;
    }

    /**
     * True only when a cached token expires at least 30 minutes after the current server-time
     * estimate. For example, with a server time of 1,000,000 ms, an expiry of 2,800,000 counts as
     * available and 2,799,999 does not. The call may also start a server-time pull through
     * getCurrentTimeStamp.
     */
    public boolean isTokenAvailable(String uid) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-117400582")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("-117400582", new Object[]{this, uid})).booleanValue();
        }
        IToken iToken = this.tokenCache.get(uid);
        if (iToken == null || iToken.getExpireTime() < DefaultTimeProvider.getInstance().getCurrentTimeStamp() + 1800000) {
            return false;
        }
        return true;
    }

    /**
     * Replaces the provider that later fetches use. It has to be set before the first fetch, since
     * fetchToken calls it directly.
     */
    public void setTokenProvider(ITokenProvider iTokenProvider) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-624005549")) {
            iSurgeon.surgeon$dispatch("-624005549", new Object[]{this, iTokenProvider});
        } else {
            this.tokenProvider = iTokenProvider;
        }
    }

    /**
     * Returns the cached token if it is still fresh. Otherwise it blocks the calling thread on the
     * async path and returns the fetched token, or null on error, timeout or interruption.
     */
    public IToken syncFetchToken(String uid) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1130433622")) {
            return (IToken) iSurgeon.surgeon$dispatch("-1130433622", new Object[]{this, uid});
        }
        IMLog.d(TAG, "syncFetchToken uid = " + uid);
        IToken iToken = this.tokenCache.get(uid);
        if (iToken == null || iToken.getExpireTime() <= DefaultTimeProvider.getInstance().getCurrentTimeStamp() + 1800000) {
            // This one-element array lets the anonymous callback hand its result back to this
            // stack frame.
            final IToken[] iTokenArr = new IToken[1];
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            asyncFetchToken(uid, new IDataCallback<IToken>() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onData(IToken iToken) {
                    ISurgeon iSurgeon = $surgeonFlag;
                    if (InstrumentAPI.support(iSurgeon, "-1286482442")) {
                        iSurgeon.surgeon$dispatch("-1286482442", new Object[]{this, iToken});
                        return;
                    }
                    // The slot is written before countDown, so the waiting thread sees the token
                    // once the latch releases it.
                    iTokenArr[0] = iToken;
                    countDownLatch.countDown();
                }

                @Override
                public void onError(int code, String message, Object... args) {
                    ISurgeon iSurgeon = $surgeonFlag;
                    if (InstrumentAPI.support(iSurgeon, "-1197991218")) {
                        iSurgeon.surgeon$dispatch("-1197991218", new Object[]{this, Integer.valueOf(code), message, args});
                        return;
                    }
                    // An error leaves the slot null, so the caller receives null.
                    countDownLatch.countDown();
                }
            });
            try {
                // Waits up to FETCH_TOKEN_TIMEOUT. Both callbacks count down, so either outcome releases it.
                countDownLatch.await(FETCH_TOKEN_TIMEOUT, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag and falls through, returning null unless the token
                // arrived first.
                Thread.currentThread().interrupt();
            }
            // After a timeout the slot is null, but the underlying fetch keeps running and still
            // fills tokenCache when it completes.
            return iTokenArr[0];
        }
        return iToken;
    }
}
