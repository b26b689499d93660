/*
 * Records whether the device supports the id store and marks initialization, so getOuid and
 * isSupported throw a RuntimeException until init has run.
 */
package app.ouid;

import idsdk.core.base.impl.CloudGameApi;
import idsdk.core.base.impl.DialogLayout;

import android.content.Context;

public class OuidHelper {
    public static void init(Context context) {
        boolean supported = DialogLayout.Storage.INSTANCE.isSupported(context.getApplicationContext());
        CloudGameApi.supported = supported;
        CloudGameApi.initialized=true;
    }

    /**
     * Reads the stored value under the key "OUID" through the application context.
     */
    public static String getOuid(Context context) {
        if (!CloudGameApi.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        } else {
            return DialogLayout.Storage.INSTANCE.getOuid(context.getApplicationContext(), "OUID");
        }
    }

    public static boolean isSupported() {
        if (!CloudGameApi.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        } else {
            return CloudGameApi.supported;
        }
    }
}
