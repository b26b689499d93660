// Stand-in for the Phenix image library (com.taobao.phenix): a step that changes a decoded bitmap before it is cached and shown.
package com.taobao.phenix.bitmap;

import android.graphics.Bitmap;

public interface BitmapProcessor {
    /** Part of the cache key: processors with the same id give the same result. */
    String getId();

    Bitmap process(String url, Bitmap source);
}
