package com.r2.diablo.arch.component.imageloader;

/** Rewrites an image URL for the size it is shown at (e.g. adds OSS resize parameters). */
public interface AGUrlInspector {
    String inspectFinalUrl(String srcUrl, int maxWidth, int maxHeight);

    /** The hosts whose URLs are OSS image URLs. */
    void setOSSHostList(String[] hostList);
}
