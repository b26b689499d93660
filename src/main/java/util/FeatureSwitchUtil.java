/*
 * Asks UltronConfig about one named switch on each call and keeps nothing here, so a changed
 * switch is seen at the next call.
 */
package util;

import android.content.Context;

import com.r2.diablo.arch.oblevio.viewkit.vfw.option.UltronConfig;

/** The engine's feature switches (see UltronConfig). */
public final class FeatureSwitchUtil {
    private FeatureSwitchUtil() {
    }

    /**
     * Inverted: true when the "stickyAndVisibility" switch is off, while the other methods return
     * their switch as it is.
     */
    public static boolean isStickyAndVisibilityDisabled() {
        return !UltronConfig.isEnabled("stickyAndVisibility");
    }

    public static boolean isHeaderClipsEnabled() {
        return UltronConfig.isEnabled("headerClips");
    }

    public static boolean isPauseReportEnabled() {
        return UltronConfig.isEnabled("pauseReport");
    }

    public static boolean isRefreshAfterDownload(Context context) {
        return UltronConfig.isEnabled("refreshAfterDownload");
    }
}
