/*
 * Keeps an estimate of server time by pairing a server timestamp with the device's monotonic
 * elapsed-realtime clock read at the same moment, so later reads add the time elapsed since then
 * instead of trusting the wall clock. getCurrentTimeStamp reads that pair under the read lock and
 * then lets pullTimeStampIfNeeded decide whether to refresh it. A refresh is a single in-flight
 * request to the biz-time endpoint, and its success handler writes a new pair under the write
 * lock. Until the first successful pull, the pair is seeded from System.currentTimeMillis and the
 * elapsed clock at construction.
 */
package cn.gardero.im.common.token;

import android.os.SystemClock;
import android.text.TextUtils;

import cn.gardero.im.api.AccountManager;
import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.common.network.NetworkComponent;
import cn.gardero.im.common.stat.IMBizLogBuilder;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import e1.b_2;
import e1.e_2;

import g1.a_2;

import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DefaultTimeProvider {
    private static transient ISurgeon $surgeonFlag = null;
    private static final String KEY_BIZ_TIME = "bizTime";
    private static final String TAG = "DefaultTimeProvider";
    private static final String USER_CONFIG_GET_BIZ_TIME = "/cs/app/userConfig.getBizTime";
    /**
     * Set only after a server value was parsed and stored. While it is false, every read tries to
     * pull again.
     */
    private volatile boolean init = false;
    /**
     * Keeps pulls from overlapping. tryStartLoading sets it, and either response callback clears
     * it.
     */
    private volatile boolean isLoading = false;
    /**
     * Seed pair taken from the device clock. baseServerTimeStamp and baseTimeElapsed must always
     * change together, which updateTimeStamp does under the write lock.
     */
    private long baseServerTimeStamp = System.currentTimeMillis();
    private long baseTimeElapsed = SystemClock.elapsedRealtime();
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    private DefaultTimeProvider() {
    }

    /**
     * Synchronized test-and-set, so only one of several threads reaching pullTimeStamp at once
     * wins. It returns false while a request is still outstanding.
     */
    private synchronized boolean tryStartLoading() {
        if (this.isLoading) {
            return false;
        }
        this.isLoading = true;
        return true;
    }

    private void pullTimeStampIfNeeded() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1740955496")) {
            iSurgeon.surgeon$dispatch("-1740955496", new Object[]{this});
            return;
        }
        // No pull happens without a current uid that already has a cached token. Until then, reads
        // keep using the seeded device time.
        String curUid = AccountManager.getInstance().getCurUid();
        if (TextUtils.isEmpty(curUid) || TokenManager.getInstance().getCacheToken(curUid) == null) {
            return;
        }
        long elapsedRealtime;
        long baseElapsed;
        this.readWriteLock.readLock().lock();
        try {
            elapsedRealtime = SystemClock.elapsedRealtime();
            baseElapsed = this.baseTimeElapsed;
        } finally {
            this.readWriteLock.readLock().unlock();
        }
        // Re-sync with the server at most once an hour, or until the first sync succeeded
        if (elapsedRealtime - baseElapsed > 3600000L || !this.init) {
            pullTimeStamp();
        }
    }

    private void updateTimeStamp(long serverTimeStamp) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1930159958")) {
            iSurgeon.surgeon$dispatch("1930159958", new Object[]{this, Long.valueOf(serverTimeStamp)});
            return;
        }
        // Both fields are written under the write lock, so a reader never sees a new server time
        // paired with an old elapsed base.
        this.readWriteLock.writeLock().lock();
        try {
            this.baseTimeElapsed = SystemClock.elapsedRealtime();
            this.baseServerTimeStamp = serverTimeStamp;
        } finally {
            this.readWriteLock.writeLock().unlock();
        }
    }

    public long getCurrentTimeStamp() {
        long elapsedRealtime;
        long baseElapsed;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-554296420")) {
            return (Long) iSurgeon.surgeon$dispatch("-554296420", new Object[]{this});
        }
        this.readWriteLock.readLock().lock();
        try {
            // The result is baseServerTimeStamp plus the elapsed time since baseTimeElapsed. For
            // example, a base server time of 1,000,000 ms, a base elapsed of 500 ms and a current
            // elapsed of 2,500 ms give 1,002,000 ms.
            elapsedRealtime = this.baseServerTimeStamp + SystemClock.elapsedRealtime();
            baseElapsed = this.baseTimeElapsed;
        } finally {
            this.readWriteLock.readLock().unlock();
        }
        // The return value is computed before this check, so any refresh started here only affects
        // later reads.
        pullTimeStampIfNeeded();
        return elapsedRealtime - baseElapsed;
    }

    public void pullTimeStamp() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-887793110")) {
            iSurgeon.surgeon$dispatch("-887793110", new Object[]{this});
        } else {
            if (tryStartLoading()) {
                // Request start on the elapsed clock, which the success handler uses to estimate
                // latency.
                final long elapsedRealtime = SystemClock.elapsedRealtime();
                e_2.e().d(a_2.b().u(NetworkComponent.getInstance().getImBizService()).s(USER_CONFIG_GET_BIZ_TIME), new b_2<Map<String, String>>() {
                    private static transient ISurgeon $surgeonFlag;

                    @Override
                    public void onSuccess(Map<String, String> map) {
                        ISurgeon iSurgeon = $surgeonFlag;
                        if (InstrumentAPI.support(iSurgeon, "-274373855")) {
                            iSurgeon.surgeon$dispatch("-274373855", new Object[]{this, map});
                            return;
                        }
                        // Compensate for network latency with half of the round trip
                        long halfRoundTrip = (SystemClock.elapsedRealtime() - elapsedRealtime) / 2;
                        // Example: a request sent at elapsed 10,000 ms and answered at 10,400 ms
                        // adds 200 ms to the server value. A missing key, a null value or an
                        // unparsable number leaves the stored pair and init unchanged, and the
                        // exception is only logged.
                        if (map != null && map.containsKey(DefaultTimeProvider.KEY_BIZ_TIME) && map.get(DefaultTimeProvider.KEY_BIZ_TIME) != null) {
                            try {
                                DefaultTimeProvider.this.updateTimeStamp(Long.parseLong(map.get(DefaultTimeProvider.KEY_BIZ_TIME)) + halfRoundTrip);
                                DefaultTimeProvider.this.init = true;
                            } catch (Exception e) {
                                IMLog.e(DefaultTimeProvider.TAG, e);
                            }
                        }
                        IMBizLogBuilder.make("time_provider").put("k2", "" + map).commit();
                        IMLog.d(DefaultTimeProvider.TAG, "onSuccess() called with: result = [" + map + "]");
                        // Cleared whether or not the value was usable, so while init stays false
                        // the next read can try again.
                        DefaultTimeProvider.this.isLoading = false;
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        ISurgeon iSurgeon = $surgeonFlag;
                        if (InstrumentAPI.support(iSurgeon, "1092467601")) {
                            iSurgeon.surgeon$dispatch("1092467601", new Object[]{this, code, message});
                            return;
                        }
                        // A failed pull only releases the flag. With init still false, the next
                        // read retries.
                        DefaultTimeProvider.this.isLoading = false;
                        IMLog.e(DefaultTimeProvider.TAG, "pullTimeStamap fail s=" + code + ", s1=" + message);
                    }
                });
            }
        }
    }

    /**
     * Returns the eagerly created singleton unless the instrumentation hook handles the call.
     */
    public static DefaultTimeProvider getInstance() {
        ISurgeon iSurgeon = $surgeonFlag;
        return InstrumentAPI.support(iSurgeon, "1351324387") ? (DefaultTimeProvider) iSurgeon.surgeon$dispatch("1351324387", new Object[0]) : instance;
    }

    private static DefaultTimeProvider instance = new DefaultTimeProvider();
}
