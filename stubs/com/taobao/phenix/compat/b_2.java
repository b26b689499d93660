// Stand-in for the Phenix image library (com.taobao.phenix): the compat switch that lets network loaders send the
// trace id in the User-Agent; on once the compat layer is set up.
package com.taobao.phenix.compat;

public class b_2 {
    public static boolean a() {
        return a_2.installed;
    }
}
