// Stand-in for the MTOP SDK (mtopsdk): one network call of an MTOP request, and the factory that an
// MTOP instance's config holds (MtopConfig.callFactory, set by MtopSetting.setCallFactoryImpl).
package mtopsdk.network;

import mtopsdk.network.domain.Request;
import mtopsdk.network.domain.Response;

public interface Call {
    Request request();

    /** Sends the request on the caller's thread and returns the answer. */
    Response execute() throws Exception;

    void cancel();

    interface Factory {
        Call newCall(Request request);
    }
}
