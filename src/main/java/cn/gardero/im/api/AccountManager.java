/*
 * Keeps, as one process-wide instance, the current user id and a cookie per user, serving cookies
 * from an in-memory map backed by a SharedPreferences file named after TAG; it also declares the
 * contract a login plugin must meet.
 */
package cn.gardero.im.api;

import cn.gardero.im.common.PreferenceUtil;
import cn.gardero.im.core.callback.BooleanCallback;

import java.util.concurrent.ConcurrentHashMap;

public class AccountManager {

    private static final String TAG = "AccountManager";

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization builds it exactly once.
     */
    private static final class Holder {
        public static final AccountManager INSTANCE = new AccountManager();
    }

    public static AccountManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * volatile so a uid set on one thread is seen by readers on other threads; it starts as an
     * empty string.
     */
    private volatile String curUid = "";
    private final ConcurrentHashMap<String, String> cookieCache = new ConcurrentHashMap<>();

    public String getUserCookie(String uid) {
        if (uid == null) {
            return "";
        }
        if (cookieCache.containsKey(uid)) {
            return cookieCache.get(uid);
        }

        // On a cache miss the key is "cookie" plus the uid, so uid "42" reads "cookie42" and
        // defaults to ""; the result is cached, so later calls skip storage.
        String cookie = PreferenceUtil.getString(TAG, "cookie" + uid, "");
        cookieCache.put(uid, cookie);

        return cookie;
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so uid and cookie must be non-null; memory
     * and storage are both updated.
     */
    public void setUserCookie(String uid, String cookie) {
        cookieCache.put(uid, cookie);
        PreferenceUtil.setString(TAG, "cookie" + uid, cookie);
    }

    private AccountManager() {
    }


    public String getCurUid() {
        return curUid;
    }

    public void setCurUid(String curUid) {
        this.curUid = curUid;
    }


    public interface ILoginPlugin {
        boolean isLogin(String uid);

        void login(String uid);

        void logout(String uid, BooleanCallback callback);

        void setOnKickOffListener(OnLoginPluginKickOffListener callback);
    }
}
