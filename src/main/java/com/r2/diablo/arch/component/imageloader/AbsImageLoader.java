package com.r2.diablo.arch.component.imageloader;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.r2.diablo.arch.component.imageloader.phenix.AGHttpLoader;

/** The image loader that the app and the Diablo image component load through. */
public interface AbsImageLoader {

    /** Which corners a rounded image keeps round; the names match the Phenix processor's. */
    enum CornerType { ALL, TOP, BOTTOM, LEFT, RIGHT }

    InterceptCallback getInterceptCallback();

    AGUrlInspector getUrlInspector();

    void setUrlInspector(AGUrlInspector urlInspector);

    void init(Application application);

    void init(Application context, ImageStatConfig statConfig, AGHttpLoader httpLoader);

    void init(ImageLoaderConfig config);

    void loadImage(String url, ImageView imageView, ImageOptions options);

    void loadImage(String url, ImageOptions options);

    void loadDrawableImage(String url, ImageOptions options);

    Drawable getFirstFrameIfGif(Drawable drawable);
}
