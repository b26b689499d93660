// Stand-in for the MTOP SDK (mtopsdk): the gateway side that an Mtop instance sends its requests
// to. Which server answers is a setting: the system property "mtop.server" names the class
// (default: the in-process shop API stand-in, com.gallafen.stub.server.ShopServer); it can also
// be set per process with Mtop.setServer.
package mtopsdk.mtop.intf;

import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public interface MtopServer {
    String DEFAULT_SERVER = "com.gallafen.stub.server.ShopServer";

    /**
     * Answers one request. headers hold the instance's HEADER params plus the session
     * ("x-sid", "x-uid") and the env ("x-env"); the reply carries retCode/retMsg and a JSON body.
     */
    MtopResponse handle(MtopRequest request, Map<String, String> headers);
}
