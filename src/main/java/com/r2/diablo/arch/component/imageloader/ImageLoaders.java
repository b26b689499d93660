/*
 * Holds one shared image loader and its assist helper, both created lazily and together by
 * getImageLoader.
 */
package com.r2.diablo.arch.component.imageloader;

import com.r2.diablo.arch.component.imageloader.phenix.PhenixImageAssist;
import com.r2.diablo.arch.component.imageloader.phenix.PhenixImageLoader;

public class ImageLoaders {

    private static AbsImageLoader imageLoader;
    private static ImageAssist imageAssist;

    public static AbsImageLoader getImageLoader() {
        // Only a missing or non-Phenix loader is replaced; the assist is recreated alongside it.
        if(imageLoader instanceof PhenixImageLoader)
            return imageLoader;
        else{
            imageLoader = new PhenixImageLoader();
            imageAssist = new PhenixImageAssist();
        }
        return imageLoader;
    }

    /**
     * Returns null until getImageLoader has run once.
     */
    public static ImageAssist getImageAssist() {
        return imageAssist;
    }
}
