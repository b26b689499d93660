// Stand-in for the Douyin open SDK (Bytedance), under the obfuscated name that DouYinShareStrategy
// imports: the open API bound to an activity. It is the douyinapi stand-in's DouYinOpenApi, so a
// request is recorded (DouYinOpenApi.sentRequests()) when Douyin is installed and the result goes
// back to the request's callerLocalEntry activity.
package p7;

import android.app.Activity;

import douyinapi.DouYinOpenApi;
import n7.b_2;

public class d_2 extends DouYinOpenApi {

    public d_2(Activity activity) {
        super(activity);
    }

    /** The API for this activity. */
    public static d_2 a(Activity activity) {
        return new d_2(activity);
    }

    /** Sends a share request: its media content is the request's media content. */
    public boolean d(b_2 request) {
        if (request == null) {
            return false;
        }
        request.mediaContent = request.d;
        return sendRequest(request);
    }
}
