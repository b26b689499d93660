// Stand-in for Taobao misc SDK pieces: the diagnose SDK's config (com.taobao.android.diagnose), under the
// obfuscated name the app calls: app version (f), process (g), app id (h), environment (i), utdid (k).
package com.taobao.android.diagnose;

public class e_2 {
    public String f;
    public String g;
    public String h;
    public int i;
    public String k;
}
