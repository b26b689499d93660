package com.gallafen.mall;

/**
 * Resource ids (string ids); values fixed in res/values/public.xml.
 */
public final class ResString {

    public static final int network_unavailable = 0x7f120716;
    public static final int system_busy = 0x7f120718;
    public static final int no_more_message = 0x7f120717;
    public static final int load_failed = 0x7f120715;

    private ResString() {
    }
}
