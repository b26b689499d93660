/*
 * Sends each request as an HTTP POST with a JSON content type and appends app identification to
 * its URL. It turns either the reply or any thrown error into a response object. The constructor
 * picks a public key by network environment and builds one NetworkSecurity. Every execute call
 * attaches that NetworkSecurity to its request unless the request is a mock or a token fetch.
 * NetworkSecurity wraps one in.a_2 instance, configured once with that key and a security-key
 * endpoint under the base URL.
 */
package cn.gardero.im.common.network;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;

import cn.gardero.im.common.env.Env;
import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.common.util.ThrowUtil;
import cn.gardero.netadapter.host.NGEnv;

import e1.c_2;

import g1.a_2;
import g1.b_2;

import java.io.File;
import java.nio.charset.Charset;
import java.security.spec.KeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mikasa.ackerman.link.adat.security.util.Base64DecoderException;
import mikasa.ackerman.link.http.HttpMethod;

public class IMNetExecutor implements c_2 {
    private static final String ADAT_KEY_RELEASE =
            "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAIxnlHHtBEeAji26U0mWON5uTWE5+GAlXx3P9OR5OKyduEWT4A+glVWw9cZpaSjNa"
                    + "o8u/sOwsmK7SMFJAOGj/SECAwEAAQ==";
    private static final String ADAT_KEY_DEBUG =
            "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAK2HLWdKR7mBtJOelpi/c05qacyAGzjvBfwdPlGymwwEFGIqaoN4AL8b5JKYhgtnDjMwz8hop"
                    + "PQ2WPKKqaHrdoMCAwEAAQ==";
    public static final String TAG = IMNetExecutor.class.getName();

    private String mAppId;
    /**
     * Built once per executor in the constructor and shared by every execute call.
     */
    private NetworkSecurity mNetworkSecurity;

    public IMNetExecutor(String baseUrl) {
        NGEnv ngEnv = Env.getInstance().getNetEnv();
        // Only PREPARE and ONLINE select the release key; every other environment, including a
        // null one, falls back to the debug key.
        String adatKey = (ngEnv == NGEnv.PREPARE || ngEnv == NGEnv.ONLINE) ? ADAT_KEY_RELEASE : ADAT_KEY_DEBUG;
        mNetworkSecurity = new NetworkSecurity(adatKey, baseUrl);
        mAppId = Env.getInstance().getAppId();
    }

    private String getUrl(a_2 request) {
        // The suffix starts with "&", so the request's URL must already carry a query string:
        // "x?a=1" becomes "x?a=1&appId=7&ver=1.0&df=ra". A null app id is written as the text
        // "null".
        return request.k() + String.format("&appId=%s&ver=1.0&df=ra", mAppId);
    }

    @Override
    public b_2 execute(@NonNull a_2 request) {
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json; charset=utf-8");
            String url = getUrl(request);

            // Both 30-second limits are passed as 30000 milliseconds, and the body is encoded with
            // the platform default charset.
            hn.a_2.b_2 builder =
                hn.a_2.a(url)
                    .f(HttpMethod.POST)
                    .d((int)TimeUnit.SECONDS.toMillis(30))
                    .g((int)TimeUnit.SECONDS.toMillis(30))
                    .b(request.a().getBytes(Charset.defaultCharset()))
                    .e(headers)
                    .c(mNetworkSecurity);

            // Mock requests and token fetches are sent without encryption
            if (request.e() != null && request.e().contains("mock")) {
                builder.c(null);
            }
            if (url.contains("/cs/app/token.fetch")) {
                builder.c(null);
            }

            IMLog.v(TAG, "execute() called with: request = [" + request.a() + "]");

            pn.b_2 response = builder.a();
            int code = response.a();
            // A zero status means the value from response.c() is passed instead; any nonzero
            // status, say 500, is passed through unchanged.
            return b_2.i(request, code == 0 ? response.c() : code, response.b());
        } catch (Throwable e) {
            IMLog.e(TAG, e);
            b_2 networkResponse = new b_2();
            networkResponse.p(false);
            networkResponse.l(408);
            networkResponse.o(new b_2.a_2("AEC", 10001, "网络超时了", ThrowUtil.getRootClassAndMessage(e)));
            return networkResponse;
        }
    }

    public static class NetworkSecurity implements qn.a_2 {

        /**
         * One instance per NetworkSecurity, used by both encrypt and decrypt.
         */
        private in.a_2 adat;

        public NetworkSecurity(String key, String baseUrl) {
            Context context = Env.getInstance().getApplication();
            kn.a_2 securityConfig =
                new kn.a_2.b_2(context)
                    .b(-2131016065)
                    .d(Base64.NO_WRAP)
                    .c(key)
                    .e(buildSecurityApiUri(baseUrl))
                    .a();
            adat = new in.a_2();
            // A decoding failure is only logged; the constructor still returns, and later calls
            // use the same adat instance.
            try {
                adat.e(securityConfig);
            } catch (Base64DecoderException e) {
                IMLog.w(TAG, e);
            }
        }

        private String buildSecurityApiUri(String baseUrl) {
            // Example: a base of "host" gives
            // "host/cs/app/config.getSecurityKey?df=adat&cver=1.0.0&os=android", with the
            // separator in between.
            return baseUrl + File.separator + "cs/app/config.getSecurityKey?df=adat&cver=1.0.0&os=android";
        }

        @Override
        public byte[] decrypt(byte[] msg, KeySpec key) {
            try {
                return adat.b(msg, key);
            } catch (Exception e) {
                IMLog.e(TAG, e);
            }
            // On any exception the result is an empty array, never null.
            return new byte[0];
        }

        @Override
        public byte[] encrypt(byte[] msg, KeySpec key) {
            try {
                return adat.c(msg, key);
            } catch (Exception e) {
                IMLog.e(TAG, e);
            }
            // Same fallback as decrypt: failures are logged and an empty array is returned.
            return new byte[0];
        }

        @Override
        public KeySpec randomKey() {
            return in.a_2.f();
        }
    }
}
