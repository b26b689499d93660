/*
 * Holds one token with its lifetime and the clock readings taken when it was obtained, and
 * persists it as a JSON string under key "token" in the "ucc_token" preferences obtained through
 * CloudGameApi. fromToken captures the current uptime and the derived boot time on the wall clock.
 * save writes these values out, and load rebuilds them, returning null for an empty entry or bad
 * JSON. isValid uses both readings to reject a cache restored after a reboot or a wall-clock
 * change before it checks expiry. Every preference access locks on the class object.
 */
package token;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.selberix.ucc.core.export.dependencies.ITokenProvider.Token;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.CloudGameApi;

public class TokenCache {

    private final String token;
    /**
     * 失效时长(ms)，SystemClock.elapsedRealtime() 达到 elapsedRealtime + expireTime 时token失效
     */
    private final long expireTime;

    /**
     * 手机开机时对应的本地时间
     */
    private final long phoneOpenLocalTime;

    /**
     * 缓存时的开机时长(elapsedRealtime)
     */
    private final long elapsedRealtime;

    /**
     * Built once in the constructor from token and expireTime, so getToken returns the same
     * instance on every call.
     */
    private final Token providerToken;

    private TokenCache(String token, long expireTime, long phoneOpenLocalTime, long elapsedRealtime) {
        this.token = token;
        this.expireTime = expireTime;
        this.phoneOpenLocalTime = phoneOpenLocalTime;
        this.elapsedRealtime = elapsedRealtime;

        providerToken = new Token(token, expireTime);
    }

    public static TokenCache fromToken(Token token) {
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        // Boot time on the wall clock is now minus uptime: a wall clock of 1,000,000 ms with
        // 400,000 ms of uptime gives 600,000. Uptime is read a second time here, so the two
        // readings can differ by a few ms.
        final long phoneOpenLocalTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        return new TokenCache(token.token, token.expireTime, phoneOpenLocalTime, elapsedRealtime);
    }

    public static void clear2(CloudGameApi sdkImpl) {
        synchronized (TokenCache.class) {
            SharedPreferences sharedPreferences = sdkImpl.getSharedPreferences("ucc_token", sdkImpl.context,
                    sdkImpl.appKey, sdkImpl.processName, Context.MODE_PRIVATE);
            // clear() removes every key in this preferences file, not only "token", and commit
            // writes synchronously.
            sharedPreferences.edit().clear().commit();
        }
    }

    public static TokenCache load(CloudGameApi sdkImpl) {
        String storeValue;
        synchronized (TokenCache.class) {
            SharedPreferences sharedPreferences = sdkImpl.getSharedPreferences("ucc_token", sdkImpl.context,
                    sdkImpl.appKey, sdkImpl.processName, Context.MODE_PRIVATE);
            // Only the read is locked; parsing happens after the lock is released.
            storeValue = sharedPreferences.getString("token", null);
        }

        if (TextUtils.isEmpty(storeValue))
            return null;

        try {
            JSONObject jo = new JSONObject(storeValue);
            final String token = jo.getString("token");
            final long expireTime = jo.getLong("expireTime");
            final long elapsedRealtime = jo.getLong("elapsedRealtime");
            final long phoneOpenLocalTime = jo.getLong("phoneOpenLocalTime");

            return new TokenCache(token, expireTime, phoneOpenLocalTime, elapsedRealtime);
        } catch (JSONException e) {
            // A malformed entry, or one missing any of the four keys, is logged and treated as no
            // cache.
            e.printStackTrace();
        }
        return null;
    }

    public static void save(CloudGameApi sdkImpl, TokenCache cache) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("token", cache.token);
            jo.put("expireTime", cache.expireTime);
            jo.put("elapsedRealtime", cache.elapsedRealtime);
            jo.put("phoneOpenLocalTime", cache.phoneOpenLocalTime);
            synchronized (TokenCache.class) {
                SharedPreferences sharedPreferences = sdkImpl.getSharedPreferences("ucc_token", sdkImpl.context,
                        sdkImpl.appKey, sdkImpl.processName, Context.MODE_PRIVATE);
                sharedPreferences.edit().putString("token", jo.toString()).commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否可用
     */
    boolean isValid() {
        // 判断缓存以后是否重启过
        long nowElapsed = SystemClock.elapsedRealtime();
        // Uptime starts again from zero at boot, so a current value not above the stored one means
        // the device restarted after saving. For example, a value saved at 500,000 ms with a
        // current reading of 30,000 ms fails here.
        if (nowElapsed <= elapsedRealtime) {
            // 手机重启过, 不使用缓存的token
            return false;
        }

        long nowLocal = System.currentTimeMillis();
        long baseTime = nowLocal - SystemClock.elapsedRealtime();
        // Without a reboot or clock change the computed boot time stays nearly constant. A stored
        // 600,000 against a current 600,800 gives a diff of 800, which passes, while setting the
        // clock back one minute gives 60,000, which fails. The 2000 ms margin absorbs jitter
        // between the separate clock reads.
        long diff = Math.abs(phoneOpenLocalTime - baseTime);
        if (diff >= 2000) {
            // 开机对应的本地时间变了(改过时间或重启过), 不使用缓存的token
            return false;
        }

        // 判断token有效期
        return !isExpired();
    }

    public Token getToken() {
        return providerToken;
    }

    public boolean isExpired() {
        // Expiry is measured on uptime, which wall-clock changes do not affect. With expireTime
        // 7,200,000 saved at uptime 100,000, the token expires once uptime reaches 7,300,000.
        long diff = SystemClock.elapsedRealtime() - elapsedRealtime;
        return diff >= expireTime;
    }

    @Override
    public String toString() {
        return "TokenCache{" +
                "token='" + token + '\'' +
                ", expireTime=" + expireTime +
                ", phoneOpenLocalTime=" + phoneOpenLocalTime +
                ", elapsedRealtime=" + elapsedRealtime +
                '}';
    }
}
