// Stand-in for the Phenix image library (com.taobao.phenix): the image could not be loaded; the result code is the HTTP status, or -1 for I/O or decode errors.
package com.taobao.phenix.intf.event;

import android.graphics.drawable.BitmapDrawable;

public class FailPhenixEvent extends PhenixEvent {
    private final int resultCode;

    public FailPhenixEvent(String url, int resultCode) {
        super(url);
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    /** A failed load has no image. */
    public BitmapDrawable getDrawable() {
        return null;
    }
}
