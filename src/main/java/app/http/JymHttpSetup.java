/*
 * Configures a shared AsyncHttpClient for the app. init sets a ten-second timeout, the device-uuid
 * header, JSON Content-Type and Accept headers and the user agent, then registers a cookie spec
 * named "easy" on the underlying DefaultHttpClient and calls installSslTrust with the APP domain
 * host. installSslTrust builds an SSL socket factory over the Android system CA store and installs
 * it in both the connection manager's scheme registry and the async client. post forwards to the
 * shared JymaoHttpClient instance and does not use the AsyncHttpClient configured here.
 */
package app.http;

import android.app.Application;

import com.gallafen.base.common.DeviceId;
import com.gallafen.commonlibrary.DomainType;
import com.gallafen.commonlibrary.http.JymaoHttpClient;
import com.gallafen.commonlibrary.log.LogUtil;
import com.gallafen.mall.utils.UserAgentUtils;
import com.loopj.android.http.AsyncHttpClient;

import app.domain.DomainUrls;
import com.gallafen.commonlibrary.http.JymHttpHandler;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Map;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.params.HttpParams;

public class JymHttpSetup {

    /**
     * Timeout in milliseconds: 10 * 1000 = 10000, which is ten seconds, passed to setTimeout.
     */
    private static final Integer TIMEOUT = 10 * 1000;

    /**
     * 设置AsyncHttpClient的超时、设备号、请求头、用户代理和cookie策略
     */
    public static void init(final Application context, AsyncHttpClient httpClient) {
        httpClient.setTimeout(TIMEOUT);
        httpClient.addHeader("device-uuid", DeviceId.INSTANCE.getDeviceUuid());
        httpClient.addHeader("Content-Type", "application/json");
        httpClient.addHeader("Accept", "application/json");
        httpClient.setUserAgent(UserAgentUtils.getUserAgent(context));

        // The cast assumes the wrapped client is a DefaultHttpClient. If it is not, init throws
        // ClassCastException here and the cookie and SSL steps do not run.
        DefaultHttpClient client = (DefaultHttpClient) httpClient.getHttpClient();

        // 重新注册cookie
        CookieSpecFactory csf = new CookieSpecFactory() {
            public CookieSpec newInstance(HttpParams params) {
                return new BrowserCompatSpec() {
                    @Override
                    public void validate(Cookie arg0, CookieOrigin arg1) throws MalformedCookieException {
                        // Oh, I am easy
                    }
                };
            }
        };
        // Registering only adds the spec to the registry under "easy". A request uses it only when
        // its cookie policy names "easy".
        client.getCookieSpecs().register("easy", csf);

        // 信任https证书
        installSslTrust(httpClient, DomainUrls.getHost(context, DomainType.APP));
    }

    /**
     * Any checked exception from loading the store or building the factory is logged under the
     * AsyncHttpUtil tag and swallowed. The method still returns normally, and because these
     * exceptions are thrown before the registry calls, the client keeps the schemes it already
     * had.
     */
    public static void installSslTrust(AsyncHttpClient httpClient, final String url) {
        KeyStore trustStore;
        try {
            // AndroidCAStore is the Android system certificate store. load(null, null) fills it
            // from the device's installed CAs, so HTTPS servers are checked against those roots.
            trustStore = KeyStore.getInstance("AndroidCAStore");
            trustStore.load(null, null);
            SSLSocketFactory sslSocketFactory = new SSLSocketFactory(trustStore);
            // Hostname matching follows HttpClient's browser-compatible wildcard rules.
            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            // This registers on the live connection manager's registry, so the client's existing
            // http and https entries are replaced, using ports 80 and 443.
            SchemeRegistry schemeRegistry = httpClient.getHttpClient().getConnectionManager().getSchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
            // The same factory is also set on the async wrapper, so the wrapper and the scheme
            // registry agree.
            httpClient.setSSLSocketFactory(sslSocketFactory);
        } catch (KeyManagementException e) {
            LogUtil.e("AsyncHttpUtil", "KeyManagementException: " + e.getMessage());
        } catch (UnrecoverableKeyException e) {
            LogUtil.e("AsyncHttpUtil", "UnrecoverableKeyException: " + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e("AsyncHttpUtil", "NoSuchAlgorithmException: " + e.getMessage());
        } catch (KeyStoreException e) {
            LogUtil.e("AsyncHttpUtil", "KeyStoreException: " + e.getMessage());
        } catch (CertificateException e) {
            LogUtil.e("AsyncHttpUtil", "CertificateException: " + e.getMessage());
        } catch (IOException e) {
            LogUtil.e("AsyncHttpUtil", "IOException: " + e.getMessage());
        }
    }

    /**
     * Passes url, params and callback unchanged to the JymaoHttpClient singleton's doPost and
     * returns its string result.
     */
    @Deprecated
    public static <T> String post(String url, Map<String, Object> params, JymHttpHandler<T> callback) {
        return JymaoHttpClient.getJymHttpInstance().doPost(url, params, callback);
    }
}
