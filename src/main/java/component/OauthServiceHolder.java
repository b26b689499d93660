package component;

import com.r2.diablo.sdk.unified_account.export.service.PassportOauthImp;
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface;

/**
 * Registry entry of the passport's oauth component (third-party login and binding): its one
 * implementation.
 */
public final class OauthServiceHolder {

    private OauthServiceHolder() {
    }

    public static PassportOauthInterface getOauthService() {
        return PassportOauthImp.getInstance();
    }

    /** The name the account service's component getters use. */
    public static PassportOauthInterface getInstance() {
        return getOauthService();
    }
}
