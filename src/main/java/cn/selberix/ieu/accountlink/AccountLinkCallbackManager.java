package cn.selberix.ieu.accountlink;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the callback proxies of the open link pages by the token passed in the page's bundle
 * (callback_token), so the page can find the proxy of the request that opened it.
 */
public final class AccountLinkCallbackManager {
    private static final AccountLinkCallbackManager INSTANCE = new AccountLinkCallbackManager();

    private final ConcurrentHashMap<String, AccountLinkCallbackProxy> proxies = new ConcurrentHashMap<>();

    private AccountLinkCallbackManager() {
    }

    public static AccountLinkCallbackManager getInstance() {
        return INSTANCE;
    }

    public void register(String token, AccountLinkCallbackProxy proxy) {
        proxy.setToken(token);
        proxies.put(token, proxy);
    }

    public AccountLinkCallbackProxy getCallbackProxy(String token) {
        return token == null ? null : proxies.get(token);
    }

    void unregister(String token) {
        if (token != null) {
            proxies.remove(token);
        }
    }
}
