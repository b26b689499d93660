/*
 * Defines the contract for byte-array transforms: subclasses supply encode, decode and a leading
 * tag. isEncoded then tells whether data starts with that tag.
 */
package com.r2.diablo.arch.component.maso.core.network.net.coder;

public abstract class Coder {

    public enum CompressType {
        NONE, GZIP
    }

    public enum CryptType {
        NONE, M9V5, M9V12, WSG, ADAT
    }

    public abstract byte[] encode(byte[] src);

    public abstract byte[] decode(byte[] src);

    public abstract byte[] getTag();

    /**
     * Only the first tag-length bytes are compared; null data, a null tag or data shorter than the
     * tag all give false.
     */
    public boolean isEncoded(byte[] data) {
        if (data == null) {
            return false;
        }
        byte[] tag = getTag();
        if (tag == null) {
            return false;
        }
        int tagLen = tag.length;
        if (data.length < tagLen) {
            return false;
        }
        for (int i = 0; i < tagLen; i += 1) {
            if (data[i] != tag[i]) {
                return false;
            }
        }
        return true;
    }
}
