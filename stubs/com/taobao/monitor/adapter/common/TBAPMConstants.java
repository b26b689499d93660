// Stand-in for the APM monitor (com.taobao.monitor.adapter.common): switches read at start-up.
package com.taobao.monitor.adapter.common;

import com.taobao.monitor.impl.common.PageVisibleAlgorithm;

public class TBAPMConstants {
    /** When false, TBAPMAdapterLauncherPart2 starts nothing. */
    public static boolean open = true;
    public static PageVisibleAlgorithm defaultPageVisibleAlgorithm = PageVisibleAlgorithm.SHADOW;
}
