package com.r2.diablo.sdk.diablousertrack.channel.ut;

/** Tells whether the tnet transport (org.android.spdy.SpdyAgent) is on the class path. */
final class TnetProbe {
    private TnetProbe() {}

    static boolean isPresent() {
        try {
            Class.forName("org.android.spdy.SpdyAgent", false, TnetProbe.class.getClassLoader());
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
