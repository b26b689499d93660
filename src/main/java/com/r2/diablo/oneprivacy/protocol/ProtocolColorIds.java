package com.r2.diablo.oneprivacy.protocol;

/**
 * Final class that only holds one color resource id.
 */
public final class ProtocolColorIds {
    public static final int colorId = R.color.oneprivacy_color_light_blue;

    // names that the callers read
    public static final int protocolColorRes = 0x7f060571;
}
