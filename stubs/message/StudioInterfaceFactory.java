// Stand-in for the T-Studio debugging channel (com.taobao.android.tstudio), a desktop tool not rebuilt here: the
// connection to the studio for a business; none is on this machine, so there is none.
package message;

import com.taobao.android.tstudio.TStudioInterface;

public class StudioInterfaceFactory {
    public static TStudioInterface create(String bizName) {
        return null;
    }
}
