/*
 * Sits in front of an external ITokenProvider and answers callers from memory, from the persisted
 * TokenCache, or from a provider fetch, folding concurrent requests into one fetch. fetchToken
 * answers at once when the in-memory cache is unexpired. Otherwise it queues the callback, and
 * only the caller that found the queue empty starts work. That caller tries the stored cache, at
 * most once per proxy as guarded by fetching, and then runs provider.fetchToken on the thread pool
 * with this object as the callback. onData or onError3 then drains the queue under the object's
 * lock and notifies every waiter outside it, recording timings through StatReporter.
 */
package token;

import android.text.TextUtils;

import cn.selberix.ucc.core.export.dependencies.ITokenProvider;
import cn.selberix.ucc.core.export.dependencies.ITokenProvider.Token;
import cn.selberix.ucc.tools.stat.RecyclableMapImp;
import cn.selberix.ucc.tools.stat.StatReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import callback.DataCallback3;
import log.Logger3;
import res.StringKeys;
import sdk.CloudGameApi;

public class TokenProviderProxy implements Runnable, DataCallback3<Token>, ITokenProvider {

    private final CloudGameApi storage;
    private final ITokenProvider provider;
    private final StatReporter statReporter;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Written under this object's lock and volatile, so that the unlocked read in onData sees the
     * latest value.
     */
    private volatile TokenCache cache;
    /**
     * Callbacks waiting for the current fetch. A non-empty list means a fetch is already underway,
     * so later callers only join it.
     */
    private final List<DataCallback3<Token>> pendingCallbacks = new ArrayList<>(4);
    private final AtomicBoolean fetching = new AtomicBoolean(false);
    /**
     * Handles returned by statReporter.start, one for the whole request and one for the provider
     * call, closed later by success or fail.
     */
    private volatile long fetchStartTime = 0;
    private volatile long netStartTime = 0;

    public TokenProviderProxy(CloudGameApi storage, ITokenProvider provider, StatReporter statReporter) {
        this.storage = storage;
        this.provider = provider;
        this.statReporter = statReporter;
    }

    private boolean useCachedToken() {
        TokenCache tokenCache = TokenCache.load(storage);
        // A stored cache is used only if it has come through no reboot or clock change and has not
        // expired.
        if (tokenCache != null && tokenCache.isValid()) {
            Logger3.log("TokenProviderProxy", "token缓存有效");
            statReporter.success(fetchStartTime, "ucc", "fetch_token_success");
            Token token = tokenCache.getToken();

            List<DataCallback3<Token>> list;
            // Setting the cache and taking the waiters in one locked step means a later fetchToken
            // sees the cache instead of queuing onto a list that was already drained.
            synchronized (this) {
                cache = tokenCache;
                list = new ArrayList<>(pendingCallbacks);
                pendingCallbacks.clear();
            }

            // Callbacks run outside the lock, so user code never runs while this object's monitor
            // is held.
            for (DataCallback3<Token> callback : list) {
                callback.onData(token);
            }
            return true;
        }
        Logger3.log("TokenProviderProxy", "token缓存无效");

        // 缓存已失效,清空本地的token
        TokenCache.clear2(storage);
        return false;
    }

    @Override
    public void onError3(int code, String errorMsg, Object... args) {
        Logger3.log("TokenProviderProxy", "获取外部token失败 onError() called with: code = [ %d ], errorMsg = [ %s ]", code, errorMsg);
        statReporter.fail(fetchStartTime, "ucc", "fetch_token_fail", code, errorMsg);
        statReporter.fail(netStartTime, "ucc", "fetch_token_net_fail", code, errorMsg);

        List<DataCallback3<Token>> pendingCallbacks;
        synchronized (this) {
            pendingCallbacks = new ArrayList<>(this.pendingCallbacks);
            this.pendingCallbacks.clear();
        }
        for (DataCallback3<Token> pendingCallback : pendingCallbacks) {
            // The args are not passed on; waiters receive only the code and the message.
            pendingCallback.onError3(code, errorMsg);
        }
    }

    public void clearCache() {
        synchronized (this) {
            cache = null;
        }
    }

    @Override
    public void onData(Token token) {
        if (token == null) {
            // A null token becomes error 3000, so waiters are failed rather than handed null.
            onError3(3000, storage.getString(StringKeys.TOKEN_EMPTY));
            return;
        }
        Logger3.log("TokenProviderProxy", "获取外部token成功 onData() called");
        statReporter.success(fetchStartTime, "ucc", "fetch_token_success");
        statReporter.success(netStartTime, "ucc", "fetch_token_net_success");

        TokenCache cache = null;
        if (this.cache != null && TextUtils.equals(this.cache.getToken().token, token.token)) {
            // 返回的token相同
            statReporter.stat("ucc", "duplicate_token", RecyclableMapImp.obtain().put2("message", token.token));
            // A repeated token is not stored. The persisted entry is wiped and this.cache becomes
            // null below, so the next fetchToken queues again, yet the current waiters still
            // receive the token.
            TokenCache.clear2(storage);
        } else {
            // 保存成功获取的token
            cache = TokenCache.fromToken(token);
            TokenCache.save(storage, cache);
        }

        List<DataCallback3<Token>> pendingCallbacks;
        synchronized (this) {
            // Sets the cache and takes the waiters together, as in useCachedToken.
            this.cache = cache;
            pendingCallbacks = new ArrayList<>(this.pendingCallbacks);
            this.pendingCallbacks.clear();
        }
        for (DataCallback3<Token> pendingCallback : pendingCallbacks) {
            pendingCallback.onData(token);
        }
    }

    @Override
    public void fetchToken(DataCallback3<Token> callback) {
        Token token = null;
        boolean fetchToken = false;
        synchronized (this) {
            // Only expiry is checked here, not the reboot and clock checks of isValid.
            if (this.cache != null && !this.cache.isExpired()) {
                token = this.cache.getToken();
            } else {
                // True only for the first waiter. If three callers arrive during one fetch, the
                // first starts it and the other two are only appended, and the same onData or
                // onError3 answers all three.
                fetchToken = pendingCallbacks.isEmpty();
                pendingCallbacks.add(callback);
            }
        }

        if (token != null) {
            // A memory hit still records a start and a success, so every request is counted.
            fetchStartTime = statReporter.start("ucc", "fetch_token_start");
            statReporter.success(fetchStartTime, "ucc", "fetch_token_success");
            callback.onData(token);
            return;
        }

        if (fetchToken) {
            // 首次先尝试本地缓存,否则请求外部token
            fetchStartTime = statReporter.start("ucc", "fetch_token_start");
            // compareAndSet lets only the first fetch try the stored cache. The flag is never
            // reset in this class, so later fetches go straight to the provider.
            if (fetching.compareAndSet(false, true)) {
                if (useCachedToken())
                    return;
            }

            Logger3.log("TokenProviderProxy", "向外部请求token");
            netStartTime = statReporter.start("ucc", "fetch_token_net_start");
            // The provider call runs on a pooled thread, so fetchToken returns at once.
            executor.execute(this);
        }
    }

    @Override
    public void run() {
        provider.fetchToken(this);
    }
}
