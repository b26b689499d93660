package account;

import com.r2.diablo.sdk.passport.account.core.PassportAccountServiceImp;
import com.r2.diablo.sdk.unified_account.export.service.PassportAccountServiceInterface;

/**
 * The app's entry to the unified passport account: the one account service, through which the
 * member, security, oauth and connect components are reached.
 */
public final class PassportAccount {

    private PassportAccount() {
    }

    public static PassportAccountServiceInterface getInstance() {
        return PassportAccountServiceImp.getInstance();
    }

    /** Same as {@link #getInstance()}, under the name the connect log calls. */
    public static PassportAccountServiceInterface serviceInterface() {
        return getInstance();
    }
}
