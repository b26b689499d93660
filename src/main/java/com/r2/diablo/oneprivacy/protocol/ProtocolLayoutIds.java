/*
 * Holds layout resource ids as int constants, some taken from the generated R class and others
 * written as literals.
 */
package com.r2.diablo.oneprivacy.protocol;

public final class ProtocolLayoutIds {
    public static final int layoutId = R.layout.dialog_private_term;

    public static final int secondLayoutId = R.layout.dialog_private_term_secondary;

    // names that the callers read
    public static final int protocolDetail = 0x7f0a0d40;
    public static final int protocolLayoutRes = 0x7f0d05fd;
}
