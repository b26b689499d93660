// Stand-in for ANet's (anetwork) interceptor callback: response code, body chunks, finish.
package interceptor;

import java.util.List;
import java.util.Map;

import anetwork.channel.aidl.DefaultFinishEvent;
import bytes.DataBuffer;

public interface Callback2 {

    void onResponseCode(int code, Map<String, List<String>> headers);

    void onDataReceiveSize(int index, int total, DataBuffer data);

    void onFinish(DefaultFinishEvent event);
}
