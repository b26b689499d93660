package com.r2.diablo.oneprivacy.protocol;

/**
 * Final class that only holds one string resource id.
 */
public final class ProtocolStringIds {
    public static final int stringId = R.string.private_term_content;

    // names that the callers read
    public static final int PRIVACY_DIALOG_THEME = 0x7f130504;
}
