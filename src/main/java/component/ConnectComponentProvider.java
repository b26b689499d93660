package component;

import com.r2.diablo.sdk.passport.account.connect.entry.PassportConnectImpl;
import com.r2.diablo.sdk.unified_account.export.service.PassportConnectInterface;

/**
 * Registry entry of the passport's connect component (login handed over between apps): its one
 * implementation.
 */
public final class ConnectComponentProvider {

    private ConnectComponentProvider() {
    }

    public static PassportConnectInterface getInstance() {
        return PassportConnectImpl.getInstance();
    }
}
