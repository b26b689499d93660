// Stand-in for the Douyin open SDK (Bytedance), under the obfuscated name that DouYinShareStrategy
// imports: the share request it fills in. It is a DouYinShareRequest of the douyinshare stand-in, so
// p7.d_2 sends it the same way (recorded, result handed to callerLocalEntry).
package n7;

import com.bytedance.sdk.open.aweme.base.MediaContent;

import douyinshare.DouYinShareRequest;

public class b_2 extends DouYinShareRequest {
    /** The media to share. */
    public MediaContent d;
    /** Flags the caller sets; kept with the request as given. */
    public boolean k;
    public boolean b;
}
