// Stand-in for the MTOP SDK (mtopsdk): the body of a network-level MTOP response.
package mtopsdk.network.domain;

import java.io.InputStream;

public abstract class ResponseBody {
    public abstract InputStream byteStream();

    public abstract long contentLength();

    public abstract String contentType();
}
