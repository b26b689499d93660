/*
 * Both helpers only change the given activity's window flags and decor view system-UI flags; they
 * keep no state and need no call order.
 */
package cn.selberix.ieu.member.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers for full-screen member web pages: content drawn under a transparent status
 * bar, and dark status-bar icons on light pages.
 */
public final class QMUIStatusBarHelper {

    private QMUIStatusBarHelper() {
    }

    public static void translucent(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag must be cleared and the system-bar-background flag set, or
        // setStatusBarColor below has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // ORed into the current flags so earlier settings survive; content is laid out under the
        // status bar with stable insets.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static boolean setStatusBarLightMode(Activity activity) {
        // Dark status-bar icons need API 23; older versions stay unchanged and the caller gets
        // false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }
}
