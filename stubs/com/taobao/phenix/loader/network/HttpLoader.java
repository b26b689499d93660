// Stand-in for the Phenix image library (com.taobao.phenix): the network loader that Phenix fetches image bytes with.
package com.taobao.phenix.loader.network;

import java.util.Map;
import java.util.concurrent.Future;

public interface HttpLoader {
    interface FinishCallback {
        void onFinished(int statusCode, byte[] body);

        void onError(Exception e);
    }

    Future<?> load(String url, Map<String, String> extras, FinishCallback callback);

    void connectTimeout(int millis);

    void readTimeout(int millis);
}
