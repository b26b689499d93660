// Stand-in for the Phenix image library (com.taobao.phenix): hands the end of a network request on to the
// image loader's finish callback.
package yn;

import com.taobao.phenix.loader.network.HttpLoader;

import java.util.Map;

public class b_2 implements w.a_2.Listener {
    private final HttpLoader.FinishCallback callback;
    private final Map<String, String> extras;

    public b_2(HttpLoader.FinishCallback callback, Map<String, String> extras) {
        this.callback = callback;
        this.extras = extras;
    }

    @Override
    public void onFinished(int statusCode, byte[] body) {
        callback.onFinished(statusCode, body);
    }

    @Override
    public void onError(Exception e) {
        callback.onError(e);
    }
}
