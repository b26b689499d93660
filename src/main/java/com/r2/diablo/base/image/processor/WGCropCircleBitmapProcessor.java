package com.r2.diablo.base.image.processor;

import com.taobao.phenix.compat.effects.CropCircleBitmapProcessor;

/**
 * Crops an image to its centred circle, without a border unless one is given (the circle avatars of the app).
 */
public class WGCropCircleBitmapProcessor extends CropCircleBitmapProcessor {

    public WGCropCircleBitmapProcessor() {
        super(0f, 0);
    }

    /** With a border of borderSize px in borderColor around the circle. */
    public WGCropCircleBitmapProcessor(int borderSize, int borderColor) {
        super(borderSize, borderColor);
    }
}
