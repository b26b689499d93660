// Stand-in for the UT SDK compliance switches (which device facts the collector may read).
package com.ut.mini.extend;

public class UTExtendSwitch {
    public static volatile boolean bDetectIpv6 = true;
    public static volatile boolean bGetSimOperator = true;
    public static volatile boolean bGetPhoneType = true;
}
