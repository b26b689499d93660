// Stand-in for ANet's runtime info accessor (obfuscated anet.channel.e_2): c is the context the
// network stack was set up with.
package anet.channel;

import android.content.Context;

public class e_2 {

    public static Context c() {
        return GlobalAppRuntimeInfo.getContext();
    }
}
