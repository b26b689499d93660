// Stand-in for the Pexode image decoders (com.taobao.pexode): animated PNG (a PNG with an acTL chunk before its
// image data); the default image, which every APNG carries as a plain PNG, is decoded.
package com.taobao.pexode.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class APngDecoder implements Decoder {
    private static final byte[] SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    @Override
    public boolean accepts(byte[] header) {
        if (header.length < 16) {
            return false;
        }
        for (int i = 0; i < SIGNATURE.length; i++) {
            if (header[i] != SIGNATURE[i]) {
                return false;
            }
        }
        // Walk the chunks (length, type, data, CRC) until the image data starts.
        int offset = 8;
        while (offset + 8 <= header.length) {
            int length = ((header[offset] & 0xff) << 24) | ((header[offset + 1] & 0xff) << 16)
                    | ((header[offset + 2] & 0xff) << 8) | (header[offset + 3] & 0xff);
            String type = new String(header, offset + 4, 4, java.nio.charset.StandardCharsets.US_ASCII);
            if (type.equals("acTL")) {
                return true;
            }
            if (type.equals("IDAT") || length < 0) {
                return false;
            }
            offset += 12 + length;
        }
        return false;
    }

    @Override
    public Bitmap decode(byte[] data, BitmapFactory.Options options) {
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
