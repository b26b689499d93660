// Stand-in for the Xiaohongshu share SDK: there is no Xiaohongshu app here, so XhsShareSdk.shareNote
// records the note (see sharedNotes()) and reports the result to the share callback.
package com.xingin.xhssharesdk.model.sharedata;

import java.io.File;

public class XhsImageResourceBean {
    private final String url;
    private final File file;

    public XhsImageResourceBean(File file) {
        this.file = file;
        this.url = null;
    }

    private XhsImageResourceBean(String url) {
        this.url = url;
        this.file = null;
    }

    public static XhsImageResourceBean fromUrl(String url) {
        return new XhsImageResourceBean(url);
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }
}
