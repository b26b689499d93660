// Stand-in for the Xiaohongshu share SDK: there is no Xiaohongshu app here, so XhsShareSdk.shareNote
// records the note (see sharedNotes()) and reports the result to the share callback.
package com.xingin.xhssharesdk.model.sharedata;

public class XhsVideoResourceBean {
    private final String url;

    private XhsVideoResourceBean(String url) {
        this.url = url;
    }

    public static XhsVideoResourceBean fromUrl(String url) {
        return new XhsVideoResourceBean(url);
    }

    public String getUrl() {
        return url;
    }
}
