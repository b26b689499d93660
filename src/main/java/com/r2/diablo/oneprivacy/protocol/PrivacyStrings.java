/*
 * Holds the string ids for the ask-again, ask-three, upgrade and normal protocol texts, along with
 * the shared title, cancel, confirm and refuse-tip ids. Each value must stay equal to its
 * public.xml entry. The class is final with a private constructor, so it only carries constants.
 */
package com.r2.diablo.oneprivacy.protocol;

/**
 * Resource ids (string ids); values fixed in res/values/public.xml.
 */
public final class PrivacyStrings {

    public static final int askAgainTitle = 0x7f120737;
    public static final int askAgainContent = 0x7f120736;
    public static final int askAgainCancel = 0x7f120734;
    public static final int askAgainConfirm = 0x7f120735;
    public static final int askThreeCancel = 0x7f120738;
    public static final int askThreeConfirm = 0x7f120739;
    public static final int askThreeTitle = 0x7f12073a;
    public static final int upgradeContext = 0x7f12073f;
    public static final int normalContext = 0x7f12073d;
    public static final int cancel = 0x7f12073b;
    public static final int confirm = 0x7f12073c;
    public static final int upgradeTitle = 0x7f120740;
    public static final int title = 0x7f12073e;
    public static final int refuseTip = 0x7f120a40;

    private PrivacyStrings() {
    }
}
