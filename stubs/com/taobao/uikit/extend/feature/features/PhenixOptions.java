// Stand-in for Taobao UIKit (com.taobao.uikit): options for the image that a TUrlImageView loads.
package com.taobao.uikit.extend.feature.features;

import com.taobao.phenix.bitmap.BitmapProcessor;

public class PhenixOptions {
    public BitmapProcessor[] bitmapProcessors = new BitmapProcessor[0];
    public boolean gifAnimation = true;
    public boolean rotatable;

    /** Bitmap processors applied to the image. */
    public PhenixOptions b(BitmapProcessor... processors) {
        this.bitmapProcessors = processors == null ? new BitmapProcessor[0] : processors;
        return this;
    }

    /** Whether animated images play. */
    public PhenixOptions g(boolean gifAnimation) {
        this.gifAnimation = gifAnimation;
        return this;
    }

    /** Whether the image may be rotated by its orientation. */
    public PhenixOptions f(boolean rotatable) {
        this.rotatable = rotatable;
        return this;
    }
}
