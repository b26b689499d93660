/*
 * Renders a view in grayscale by drawing it through a hardware layer whose paint carries a
 * zero-saturation color matrix filter.
 */
package com.r2.diablo.arch.componnent.gray;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class GrayScaleHelper {
    private static transient ISurgeon $surgeonFlag;

    public static void applyGrayFilter(View view) {
        // When InstrumentAPI reports support for this key, the dispatcher handles the call and the
        // filter is not applied here.
        if (InstrumentAPI.support($surgeonFlag, "1115543972")) {
            $surgeonFlag.surgeon$dispatch("1115543972", new Object[]{view});
        } else if (view != null) {
            Paint paint = new Paint();
            ColorMatrix colorMatrix = new ColorMatrix();
            // Saturation 0 reduces every pixel to its luminance, removing all color.
            colorMatrix.setSaturation(0.0f);
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
    }
}
