// Stand-in for the Pexode image decoders (com.taobao.pexode): the platform's own decoder (JPEG, PNG, GIF, BMP, WebP).
package com.taobao.pexode.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class SystemDecoder implements Decoder {
    @Override
    public boolean accepts(byte[] header) {
        return true;
    }

    @Override
    public Bitmap decode(byte[] data, BitmapFactory.Options options) {
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
