// Stand-in for the Phenix image library (com.taobao.phenix): image-load statistics of a page; this stand-in keeps
// the tag and page they are reported under and reports nowhere.
package com.taobao.phenix.compat;

import android.content.Context;

public class StatMonitor4Phenix {
    private static String tag;
    private static String page;

    public static synchronized void d(Context context, Object monitor, String statTag, String statPage) {
        tag = statTag;
        page = statPage;
    }
}
