/*
 * Shows the given text as a short toast; Toast needs a thread with a Looper, normally the main
 * thread.
 */
package util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short notices to the user.
 */
public final class CloudGameApi {

    private CloudGameApi() {
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
