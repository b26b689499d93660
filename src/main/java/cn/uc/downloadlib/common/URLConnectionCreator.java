/*
 * Holds the factory used to open URLConnections. sCreator starts as a default that calls
 * url.openConnection(), and the setter replaces it.
 */
package cn.uc.downloadlib.common;

import cn.uc.downloadlib.parameter.IURLConnectionCreator;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class URLConnectionCreator {

    private static final IURLConnectionCreator DEFAULT_CREATOR = new IURLConnectionCreator() {
        @Override
        public URLConnection URLConnectionCreator(URL url) throws IOException {
            return url.openConnection();
        }
    };

    public static IURLConnectionCreator sCreator = DEFAULT_CREATOR;

    /**
     * Package-private setter; passing null restores the default, so this setter never leaves
     * sCreator null.
     */
    static void setURLConnectionCreator(IURLConnectionCreator creator) {
        if (null != creator) {
            sCreator = creator;
        } else {
            sCreator = DEFAULT_CREATOR;
        }
    }
}
