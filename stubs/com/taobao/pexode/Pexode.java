// Stand-in for the Pexode image decoders (com.taobao.pexode): the installed decoders; once prepared, an image goes to
// the most recently installed one that accepts its first bytes, else to the platform decoder.
package com.taobao.pexode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taobao.pexode.decoder.Decoder;
import com.taobao.phenix.intf.Phenix;

import java.util.ArrayList;
import java.util.List;

public class Pexode {
    private static final List<Decoder> DECODERS = new ArrayList<>();
    private static Phenix.BytesPool bytesPool;
    private static boolean prepared;

    public static synchronized void installDecoder(Decoder decoder) {
        DECODERS.add(decoder);
    }

    /** Byte arrays the decoders may borrow. */
    public static synchronized void setBytesPool(Phenix.BytesPool pool) {
        bytesPool = pool;
    }

    public static synchronized void prepare(Context context) {
        prepared = true;
    }

    public static Bitmap decode(byte[] data, BitmapFactory.Options options) {
        Decoder chosen = null;
        synchronized (Pexode.class) {
            for (int i = prepared ? DECODERS.size() - 1 : -1; i >= 0 && chosen == null; i--) {
                if (DECODERS.get(i).accepts(data)) {
                    chosen = DECODERS.get(i);
                }
            }
        }
        return chosen != null ? chosen.decode(data, options) : BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
