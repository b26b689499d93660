package component;

import com.r2.diablo.sdk.passport.account.member.PassportMemberImp;
import com.r2.diablo.sdk.unified_account.export.service.PassportMemberInterface;

/**
 * Registry entry of the passport's member component (login, register, session): its one
 * implementation.
 */
public final class RegisterComponentProvider {

    private RegisterComponentProvider() {
    }

    public static PassportMemberInterface getInstance() {
        return PassportMemberImp.getInstance();
    }
}
