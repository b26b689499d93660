// Stand-in for BackgroundLibrary (com.noober.background): reads the bl_* attributes of a BL view
// in a layout and gives the view the background that DrawableCreator builds from them.
package com.noober.background.view;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.noober.background.drawable.DrawableCreator;

final class BLBackground {
    private BLBackground() {
    }

    static void apply(View view, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, com.gallafen.mall.R.styleable.BLBackground);
        try {
            // Only the fill, the stroke and a single corner radius are read, and no background is
            // set without a fill or stroke colour. BackgroundLibrary itself also reads gradient,
            // state and per-corner attributes.
            if (!a.hasValue(com.gallafen.mall.R.styleable.BLBackground_bl_solid_color)
                    && !a.hasValue(com.gallafen.mall.R.styleable.BLBackground_bl_stroke_color)) {
                return;
            }
            DrawableCreator.Builder builder = new DrawableCreator.Builder()
                    .setCornersRadius(a.getDimension(com.gallafen.mall.R.styleable.BLBackground_bl_corners_radius, 0f))
                    .setStrokeWidth(a.getDimension(com.gallafen.mall.R.styleable.BLBackground_bl_stroke_width, 0f));
            if (a.hasValue(com.gallafen.mall.R.styleable.BLBackground_bl_solid_color)) {
                builder.setSolidColor(a.getColor(com.gallafen.mall.R.styleable.BLBackground_bl_solid_color, 0));
            }
            if (a.hasValue(com.gallafen.mall.R.styleable.BLBackground_bl_stroke_color)) {
                builder.setStrokeColor(a.getColor(com.gallafen.mall.R.styleable.BLBackground_bl_stroke_color, 0));
            }
            view.setBackground(builder.build());
        } finally {
            a.recycle();
        }
    }
}
