/* Stand-in for the UC downloadlib (cn.uc.downloadlib), outside code not served by any registry: written from its callers in cn/uc/downloadlib. */
package cn.uc.downloadlib.common;

import cn.uc.downloadlib.parameter.IURLConnectionCreator;

/** Installs the host's connection creator; null restores the default. */
public final class DownloadCreator {
    private DownloadCreator() {
    }

    public static void setURLConnectionCreator(IURLConnectionCreator creator) {
        URLConnectionCreator.setURLConnectionCreator(creator);
    }
}
