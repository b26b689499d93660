// Stand-in for the Pexode image decoders (com.taobao.pexode): one decoder, asked by the image's first bytes whether
// it reads that format.
package com.taobao.pexode.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public interface Decoder {
    boolean accepts(byte[] header);

    Bitmap decode(byte[] data, BitmapFactory.Options options);
}
