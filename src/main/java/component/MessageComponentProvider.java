package component;

import com.r2.diablo.sdk.passport.account.accs.PassportAccsImpl;
import com.r2.diablo.sdk.unified_account.export.service.PassportAccsInterface;

/**
 * Registry entry of the passport's message component (ACCS push: kicked-off notices): its one
 * implementation.
 */
public final class MessageComponentProvider {

    private static final PassportAccsInterface INSTANCE = new PassportAccsImpl();

    private MessageComponentProvider() {
    }

    public static PassportAccsInterface getInstance() {
        return INSTANCE;
    }
}
