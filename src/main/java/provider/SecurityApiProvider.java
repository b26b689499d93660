package provider;

import com.gallafen.common.mtop.MtopServiceFactory;
import com.r2.diablo.sdk.passport.account.base.api.security2.SecurityRealNameApi;

/**
 * Hands out the real-name API in callback form for the Java callers, made once from the app's
 * mtop factory.
 */
public final class SecurityApiProvider {

    private static volatile SecurityRealNameApi securityApi;

    private SecurityApiProvider() {
    }

    public static SecurityRealNameApi getSecurityApi() {
        if (securityApi == null) {
            synchronized (SecurityApiProvider.class) {
                if (securityApi == null) {
                    securityApi = MtopServiceFactory.INSTANCE.create(SecurityRealNameApi.class);
                }
            }
        }
        return securityApi;
    }
}
