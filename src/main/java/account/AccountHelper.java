package account;

import android.content.Context;

import app.login2.LoginState;

/**
 * The signed-in account as the legacy chat's message store keys its rows: the uid as text, "0" when
 * no one is signed in.
 */
public class AccountHelper {

    public static String getUid(Context context) {
        return String.valueOf(LoginState.getUid());
    }
}
