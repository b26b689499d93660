/*
 * Compresses and decompresses byte arrays with GzipUtils, returning null instead of throwing when
 * input is null or an IOException occurs. decode first checks, through isEncoded, that input
 * begins with the three-byte header from getTag.
 */
package com.r2.diablo.arch.component.maso.core.network.net.coder;

import com.r2.diablo.arch.component.maso.core.util.GzipUtils;

import java.io.IOException;

public class GZIPCoder extends Coder {

    @Override
    public byte[] encode(byte[] src) {
        if (src == null) {
            return null;
        }
        try {
            byte[] ret = GzipUtils.compress(src);
            return ret;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public byte[] decode(byte[] src) {
        // Input without the header returns null here and never reaches GzipUtils.decompress.
        if (!isEncoded(src)) {
            return null;
        }
        try {
            byte[] ret = GzipUtils.decompress(src);
            return ret;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public byte[] getTag() {
        byte[] tag = new byte[3];
        tag[0] = 31; // magic number: 0x1f
        tag[1] = (byte) (-117); // magic number: 0x8b
        tag[2] = 8; // DEFLATE
        return tag;
    }
}
