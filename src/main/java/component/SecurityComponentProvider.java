package component;

import com.r2.diablo.sdk.passport.account.rnrp.PassportSecurityImp;
import com.r2.diablo.sdk.unified_account.export.service.PassportSecurityInterface;

/**
 * Registry entry of the passport's security component (real name, real person): its one
 * implementation.
 */
public final class SecurityComponentProvider {

    private SecurityComponentProvider() {
    }

    public static PassportSecurityInterface getInstance() {
        return PassportSecurityImp.getInstance();
    }
}
