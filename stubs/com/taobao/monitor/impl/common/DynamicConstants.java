// Stand-in for the APM monitor (com.taobao.monitor.impl.common): feature switches; needFragment makes the
// monitor keep a procedure per fragment.
package com.taobao.monitor.impl.common;

public class DynamicConstants {
    public static boolean needFragment;
    public static boolean needWeex;
    public static boolean needSpecificViewAreaAlgorithm;
    public static boolean needShadowAlgorithm;
}
