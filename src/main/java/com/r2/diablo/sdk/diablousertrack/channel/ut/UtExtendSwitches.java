/*
 * Copies three privacy-related collection flags straight into the UT library's static
 * UTExtendSwitch fields, before the initializer hands the application to UTAnalytics.
 */
package com.r2.diablo.sdk.diablousertrack.channel.ut;

import com.ut.mini.extend.UTExtendSwitch;

public final class UtExtendSwitches {

    static void setComplianceSwitches(final boolean bDetectIpv6,
                             final boolean bGetSimOperator,
                             final boolean bGetPhoneType) {
        UTExtendSwitch.bDetectIpv6 = bDetectIpv6;
        UTExtendSwitch.bGetSimOperator = bGetSimOperator;
        UTExtendSwitch.bGetPhoneType = bGetPhoneType;
    }
}
