package app.util2;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.gallafen.commonlibrary.DomainType;
import com.gallafen.commonlibrary.cookie.CookieDbUtil;
import com.gallafen.commonlibrary.cookie.CookieDto;
import com.gallafen.commonlibrary.cookie.SsidsUtil;
import com.gallafen.commonlibrary.http.JymaoHttpClient;
import com.gallafen.commonlibrary.http.httpdns.HttpDNSClient;
import com.gallafen.commonlibrary.log.LogUtil;
import com.r2.diablo.arch.library.base.util.ScreenUtils;

import java.util.ArrayList;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;

import app.config.AppEnvironment;
import context.AppContextHolder;
import domain.DomainResolver;

public class CookieUtil {

    private static final String TAG = "CookieUtil";

    public static void setWebCookie(Application context, String name, String value) {
        // A null or empty value sets nothing. If the default host has no dot, indexOf returns -1
        // and substring throws StringIndexOutOfBoundsException.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        String defaultHost = (String) AppEnvironment.hostGroup.getDefaultHost();
        cookieManager.setCookie(defaultHost.substring(defaultHost.indexOf(".")), name + "=" + value);
        String defaultHost2 = (String) AppEnvironment.hostGroup.getDefaultHost();
        cookieManager.setCookie(defaultHost2.substring(defaultHost2.indexOf(".")), name + "=" + value);
        // Persists the WebView cookies set above.
        cookieManager.flush();
    }

    public static CookieStore loadCookieStoreFromDb(Context context, DefaultHttpClient client) {

        // Database cookies are rewritten to the default host's parent domain rather than keeping a
        // stored domain. Name, value, version, path, expiry and the secure flag are copied as they
        // are.
        String defaultHost = (String) AppEnvironment.hostGroup.getDefaultHost();
        String domain = defaultHost.substring(defaultHost.indexOf("."),
                defaultHost.length());
        CookieStore cookieStore = client.getCookieStore();
        ArrayList<CookieDto> cookies = CookieDbUtil
                .getAllCookies(context);

        // This check runs before clear(), so an empty database leaves the client's existing
        // cookies untouched and returns null. Otherwise the method returns the same store object
        // the client already holds.
        if (cookies == null || cookies.size() == 0) {
            return null;
        }
        cookieStore.clear();
        for (int i = 0; i < cookies.size(); i++) {
            BasicClientCookie clientCookie = new BasicClientCookie(cookies.get(i).getName(), cookies.get(i).getValue());
            clientCookie.setVersion(cookies.get(i).getVersion());
            clientCookie.setDomain(domain);
            clientCookie.setPath(cookies.get(i).getPath());
            clientCookie.setExpiryDate(cookies.get(i).getExpiryDate());
            clientCookie.setSecure(cookies.get(i).isSecure());
            LogUtil.d("getCookieSotreForDb name=" + clientCookie.getName()
                    + " ，expiry = "
                    + cookies.get(i).getExpiryDate());
            cookieStore.addCookie(clientCookie);

        }
        return cookieStore;
    }

    /**
     * 替换cookies
     */
    public static void initCookieInfo(Application context, DefaultHttpClient client) {

        // The database is read here for the size check and again inside loadCookieStoreFromDb.
        LogUtil.d(TAG, "initCookieInfo");

        // 初始化SSIDS
        String web_ssids = SsidsUtil.getSsids();
        if (CookieDbUtil.getAllCookies(context).size() != 0) {
            LogUtil.d(TAG, "setCookieInfo if (infoDto != null) ");
            setCookieInfo(context, 1, client);
        }
        LogUtil.d(TAG, "init sync web_ssids empty = " + TextUtils.isEmpty(web_ssids));
        if (!TextUtils.isEmpty(web_ssids)) {
            // The ssids cookie goes into the store of the JymaoHttpClient instance, not the client
            // argument.
            addHttpCookie(AppContextHolder.getInstance().getApplication(), "ssids", web_ssids);
        }
    }

    /**
     * 替换cookies
     */
    public static void setCookieInfo(Context context, int type, DefaultHttpClient client) {
        // Locking on the client keeps concurrent callers from interleaving the clear and refill of
        // its store. Any exception, including a domain without a dot, is logged and swallowed, so
        // the store may be left cleared.
        synchronized (client) {
            try {
                CookieStore cookieStore = client.getCookieStore();
                // This domain comes from the HttpDNS target of the app domain and is applied only
                // to the _did cookie. Database cookies get the default host's domain inside
                // loadCookieStoreFromDb.
                String domain = HttpDNSClient.getTargetUrl(DomainResolver.getDomain(context, DomainType.APP));
                domain = domain.substring(domain.indexOf("."),
                        domain.length());
                // Because the store is cleared first, an empty database leaves it holding only the
                // _did cookie added below.
                cookieStore.clear();
                CookieSyncManager.createInstance(context);
                CookieManager.getInstance().setAcceptCookie(true);
                CookieStore store = loadCookieStoreFromDb(context, client);
                // A non-null result is the client's own store, so the reassignment keeps the same
                // object. _did is then added after the database cookies.
                if (store != null) {
                    cookieStore = store;
                }
                BasicClientCookie cookie = new BasicClientCookie("_did", ScreenUtils.getDeviceId());
                cookie.setDomain(domain);
                cookieStore.addCookie(cookie);
                client.setCookieStore(cookieStore);
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * 向httpclient中传入cookies
     */
    public static void addHttpCookie(Application context, String name, String value) {

        // Adds to the existing store without clearing it. In a standard BasicCookieStore, a cookie
        // with the same name, domain and path replaces the earlier one.
        AbstractHttpClient client = JymaoHttpClient.getJymHttpInstance().getHttpClient();
        CookieStore cookieStore = client.getCookieStore();
        String defaultHost = (String) AppEnvironment.hostGroup.getDefaultHost();
        String domain = defaultHost.substring(defaultHost.indexOf("."),
                defaultHost.length());
        BasicClientCookie cookie = new BasicClientCookie(name, value);
        cookie.setDomain(domain);
        cookieStore.addCookie(cookie);
        client.setCookieStore(cookieStore);
    }

}
