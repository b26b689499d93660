// Stand-in for BackgroundLibrary (com.noober.background): a FrameLayout whose bl_* layout attributes
// (fill, stroke, corners) become its background.
package com.noober.background.view;

import android.content.Context;
import android.util.AttributeSet;

public class BLFrameLayout extends android.widget.FrameLayout {

    public BLFrameLayout(Context context) {
        this(context, null);
    }

    public BLFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BLFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        BLBackground.apply(this, attrs);
    }
}
