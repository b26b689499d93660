package com.r2.diablo.arch.component.imageloader;

/** Statistics settings of the image loader. */
public class ImageStatConfig {
    public String statTag;
    public String statPage;
    /** Share of loads that are reported. */
    public int statRate;
    /** Size of the image cache in bytes. */
    public int cacheSize;
}
