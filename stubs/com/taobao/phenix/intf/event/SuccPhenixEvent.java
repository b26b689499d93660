// Stand-in for the Phenix image library (com.taobao.phenix): the image was loaded.
package com.taobao.phenix.intf.event;

import android.graphics.drawable.BitmapDrawable;

public class SuccPhenixEvent extends PhenixEvent {
    private final BitmapDrawable drawable;
    private final boolean immediate;

    public SuccPhenixEvent(String url, BitmapDrawable drawable, boolean immediate) {
        super(url);
        this.drawable = drawable;
        this.immediate = immediate;
    }

    public BitmapDrawable getDrawable() {
        return drawable;
    }

    /** Never true here: images are not delivered in progressive steps. */
    public boolean isIntermediate() {
        return false;
    }

    /** True when the image came from the memory cache. */
    public boolean isImmediate() {
        return immediate;
    }
}
