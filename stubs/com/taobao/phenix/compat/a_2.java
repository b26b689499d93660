// Stand-in for the Phenix image library (com.taobao.phenix): sets up the compat layer and its switches (read by b_2).
package com.taobao.phenix.compat;

public class a_2 {
    static volatile boolean installed;

    public static void a() {
        installed = true;
    }
}
