// Stand-in for the UT analytics manager; only its debug flag (obfuscated name r) is used: when set,
// invalid hits throw instead of being logged.
package com.alibaba.analytics;

public class AnalyticsMgr {
    public static volatile boolean r = false;
}
