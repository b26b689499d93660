// Stand-in for the image-zoom view library (jym.sephiroth.android.library.imagezoom), here a URL image
// view (AGImageView) that fits its picture to the view; no pinch or double-tap zoom.
package jym.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.util.AttributeSet;

import com.r2.diablo.arch.component.imageloader.phenix.AGImageView;

public class ImageViewTouchBase extends AGImageView {

    public enum DisplayType { NONE, FIT_TO_SCREEN, FIT_IF_BIGGER }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayType(DisplayType type) {
        if (type == DisplayType.NONE) {
            setScaleType(ScaleType.MATRIX);
        } else if (type == DisplayType.FIT_TO_SCREEN) {
            setScaleType(ScaleType.FIT_CENTER);
        } else {
            setScaleType(ScaleType.CENTER_INSIDE);
        }
    }
}
