/* Stand-in for the UC downloadlib (cn.uc.downloadlib), outside code not served by any registry: written from its callers in cn/uc/downloadlib. */
package cn.uc.downloadlib.parameter;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/** Opens the connection for a download url; the host may hand in its own. */
public interface IURLConnectionCreator {
    URLConnection URLConnectionCreator(URL url) throws IOException;
}
