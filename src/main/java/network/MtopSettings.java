package network;

/**
 * How MTOP calls reach the gateway: over the AMDC long link or plain HTTP. InitMtopTask sets the
 * switches from the stored "amdc_long_link_enable" value before MTOP starts.
 */
public final class MtopSettings {
    private static volatile boolean longLinkEnabled;
    private static volatile boolean amdcLongLinkEnabled;
    private static volatile boolean preferLongLink;

    private MtopSettings() {
    }

    public static void setLongLinkEnabled(boolean enabled) {
        longLinkEnabled = enabled;
    }

    public static void setAmdcLongLinkEnabled(boolean enabled) {
        amdcLongLinkEnabled = enabled;
    }

    public static void setPreferLongLink(boolean prefer) {
        preferLongLink = prefer;
    }
}
