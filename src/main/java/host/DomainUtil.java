package host;

import android.content.Context;

import com.gallafen.commonlibrary.DomainType;

import app.GlobalContext;
import app.domain.DomainUrls;

/**
 * Base URL of the legacy app server that the customer-service chat calls (its session, wait queue
 * and the order's game): the setting "im_app_url" when given, otherwise the app's own host.
 */
public class DomainUtil {

    public static String getImDomain(Context context, DomainType type) {
        return getDomain(context, type);
    }

    public static String getDomain(Context context, DomainType type) {
        String url = GlobalContext.getInstance().getStorage().get("im_app_url", "");
        return url == null || url.isEmpty() ? DomainUrls.getUrl(context, type) : url;
    }
}
