// Stand-in for the WebP decoder plug-in of Pexode (com.alibaba.youku.webp4pexode): RIFF/WEBP images, decoded by the
// platform.
package com.alibaba.youku.webp4pexode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taobao.pexode.decoder.Decoder;

public class WebpDecoder implements Decoder {
    @Override
    public boolean accepts(byte[] header) {
        return header.length >= 12 && header[0] == 'R' && header[1] == 'I' && header[2] == 'F' && header[3] == 'F'
                && header[8] == 'W' && header[9] == 'E' && header[10] == 'B' && header[11] == 'P';
    }

    @Override
    public Bitmap decode(byte[] data, BitmapFactory.Options options) {
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
