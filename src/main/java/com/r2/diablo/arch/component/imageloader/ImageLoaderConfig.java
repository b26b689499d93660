package com.r2.diablo.arch.component.imageloader;

import android.app.Application;

import com.r2.diablo.arch.component.imageloader.phenix.AGHttpLoader;

/** What the image loader is set up with: the application, statistics, HTTP loader and animated-URL test. */
public class ImageLoaderConfig {
    public Application application;
    public ImageStatConfig statConfig;
    /** Null lets the loader fetch over its own HTTP loader. */
    public AGHttpLoader httpLoader;
    public InterceptCallback interceptCallback;
}
