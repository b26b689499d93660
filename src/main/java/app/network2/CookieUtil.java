/*
 * Moves session cookies between the saved cookie database, Apache HttpClient cookie stores and the
 * WebView CookieManager. initCookies runs at startup: if the database holds cookies, it calls
 * applyCookies, which clears the client's store, refills it through loadCookiesFromDb and adds a
 * "_did" device cookie. After that, a non-empty ssids value is added through setHttpCookie. Each
 * cookie is scoped to a parent domain cut from a host string at its first dot, so every host used
 * here must contain a dot or substring throws. setWebCookies pushes one key=value cookie into the
 * WebView side.
 */
package app.network2;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.commonlibrary.DomainType;
import com.gallafen.commonlibrary.cookie.CookieDbUtil;
import com.gallafen.commonlibrary.cookie.CookieDto;
import com.gallafen.commonlibrary.cookie.SsidsUtil;
import com.gallafen.commonlibrary.http.JymaoHttpClient;
import com.gallafen.commonlibrary.http.httpdns.HttpDNSClient;
import com.gallafen.commonlibrary.log.LogUtil;
import com.r2.diablo.arch.library.base.util.DeviceUtils;

import java.util.ArrayList;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;

import app.GlobalContext;
import app.domain.DomainUrls;
import id.HostConfig;

public class CookieUtil {
    /**
     * Hook read at the start of every method; when InstrumentAPI.support accepts a method's id,
     * surgeon$dispatch runs in place of that method's body.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * 设置cookie,用以在WebView中使用
     */
    public static void setWebCookies(Application application, String cookieKey, String ssids) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1945090515")) {
            surgeon.surgeon$dispatch("1945090515", new Object[]{application, cookieKey, ssids});
            return;
        }
        // An empty or null ssids leaves the WebView cookies untouched.
        if (TextUtils.isEmpty(ssids)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();

        String defaultHost = HostConfig.hostSource.getDefaultHost();
        // A host like a.b.c becomes the domain .b.c, which also covers its subdomains; the cookie
        // string is the single pair key=value.
        cookieManager.setCookie(defaultHost.substring(defaultHost.indexOf(".")), cookieKey + "=" + ssids);
        defaultHost = HostConfig.hostSource.getDefaultHost();
        cookieManager.setCookie(defaultHost.substring(defaultHost.indexOf(".")), cookieKey + "=" + ssids);
        // flush persists the CookieManager's cookies to storage right away instead of waiting.
        cookieManager.flush();
    }

    /**
     * get cookie from db
     */
    public static CookieStore loadCookiesFromDb(Context context, DefaultHttpClient httpClient) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1284256498")) {
            return (CookieStore) surgeon.surgeon$dispatch("1284256498", new Object[]{context, httpClient});
        }
        String curUrl = HostConfig.hostSource.getDefaultHost();
        // Computed before the database is read, so every loaded cookie gets this domain whatever
        // domain it was saved with.
        curUrl = curUrl.substring(curUrl.indexOf("."), curUrl.length());
        CookieStore cookieStore = httpClient.getCookieStore();
        ArrayList<CookieDto> cookieDtoList = CookieDbUtil.getAllCookies(
                context);
        // Returns null without touching the client's store when nothing is saved, so callers must
        // handle null.
        if (cookieDtoList == null || cookieDtoList.size() == 0) {
            return null;
        } else {
            // The store is cleared only when there is something to load, and the same store taken
            // from the client is filled and returned.
            cookieStore.clear();
            for (int i = 0; i < cookieDtoList.size(); i++) {
                BasicClientCookie cookieSptmp = new BasicClientCookie(
                        cookieDtoList.get(i).getName(),
                        cookieDtoList.get(i).getValue());
                cookieSptmp.setVersion(cookieDtoList.get(i)
                        .getVersion());
                cookieSptmp.setDomain(curUrl);
                cookieSptmp.setPath(cookieDtoList.get(i).getPath());
                cookieSptmp.setExpiryDate(cookieDtoList.get(i)
                        .getExpiryDate());
                cookieSptmp.setSecure(cookieDtoList.get(i).isSecure());
                LogUtil.d("getCookieSotreForDb " + "name=" + cookieSptmp.getName() + " \uff0c"
                        + "expiry = " + cookieDtoList.get(i).getExpiryDate());
                cookieStore.addCookie(cookieSptmp);
            }
        }
        return cookieStore;
    }

    /**
     * application中初始化 httpCookie
     */
    public static void initCookies(Application application, DefaultHttpClient httpClient) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-553412608")) {
            surgeon.surgeon$dispatch("-553412608", new Object[]{application, httpClient});
            return;
        }
        LogUtil.d("CookieUtil", "initCookieInfo");
        String ssids = SsidsUtil.getSsids();
        // applyCookies runs only when the database list has entries; the list is assumed non-null
        // here.
        if (CookieDbUtil.getAllCookies(application).size() != 0) {
            LogUtil.d("CookieUtil", "setCookieInfo if (infoDto != null) ");
            applyCookies(application, 1, httpClient);
        }
        LogUtil.d("CookieUtil", "init sync web_ssids");
        // Runs after applyCookies because applyCookies clears the store. setHttpCookie writes to
        // the JymaoHttpClient instance, not to the httpClient argument.
        if (!TextUtils.isEmpty(ssids)) {
            CookieUtil.setHttpCookie(GlobalContext.getInstance().getApplication(), "ssids", ssids);
        }
    }


    /**
     * 将持久化中的 cookie 通过网络请求类设置上
     */
    public static void applyCookies(Context context, int isSyncWEBCookie,
                                    DefaultHttpClient httpClient) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "265683215")) {
            surgeon.surgeon$dispatch("265683215", new Object[]{context, isSyncWEBCookie, httpClient});
            return;
        }
        // Locking on the client keeps two callers from clearing and refilling the same store at
        // once.
        synchronized (httpClient) {
            try {
                CookieStore cookieStore = httpClient.getCookieStore();
                String appUrl = DomainUrls.getUrl(context, DomainType.APP);
                String curUrl = HttpDNSClient.getTargetUrl(appUrl);
                // This domain comes from the app URL after HTTP DNS mapping, so it can differ from
                // the default-host domain that loadCookiesFromDb gives database cookies.
                curUrl = curUrl.substring(curUrl.indexOf("."), curUrl.length());
                // Because of this clear, an empty database leaves the store holding only the _did
                // cookie.
                cookieStore.clear();
                CookieSyncManager.createInstance(context);
                CookieManager.getInstance().setAcceptCookie(true);
                CookieStore dbCookieStore = loadCookiesFromDb(context, httpClient);
                // A non-null result is the store that loadCookiesFromDb took from this same
                // client, now filled with database cookies.
                cookieStore = dbCookieStore != null ? dbCookieStore : cookieStore;
                // 获取utid
                String utdid = DeviceUtils.getUtdid();

                BasicClientCookie cidCookie = new BasicClientCookie("_did",
                        utdid);
                cidCookie.setDomain(curUrl);
                cookieStore.addCookie(cidCookie);
                httpClient.setCookieStore(cookieStore);
            } catch (Exception e) {
                // Any failure, such as a host without a dot, is only logged, and the store may be
                // left cleared.
                LogUtil.e("CookieUtil", e.getMessage());
            }
        }
    }

    public static void setHttpCookie(Application application, String cookieKey, String cookieValue) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-403275062")) {
            surgeon.surgeon$dispatch("-403275062", new Object[]{application, cookieKey, cookieValue});
            return;
        }
        AbstractHttpClient httpClient = JymaoHttpClient
                .getJymHttpInstance().getHttpClient();

        CookieStore cookieStore = httpClient.getCookieStore();
        String curUrl = HostConfig.hostSource.getDefaultHost();
        curUrl = curUrl.substring(curUrl.indexOf("."), curUrl.length());
        BasicClientCookie cmiBasicClientCookie = new BasicClientCookie(
                cookieKey,
                cookieValue);
        cmiBasicClientCookie.setDomain(curUrl);
        // The cookie gets only a name, value and domain, so no path or expiry date is set here.
        cookieStore.addCookie(cmiBasicClientCookie);
        httpClient.setCookieStore(cookieStore);
    }
}
