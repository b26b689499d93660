/*
 * Converts between bytes and Base64 text through android.util.Base64, using NO_WRAP in both
 * directions so encoding never adds line breaks.
 */
package util;

import android.util.Base64;

import com.r2.diablo.arch.component.maso.adat.security.util.Base64DecoderException;

/**
 * Base64 text of the ADAT envelope fields and keys, without line breaks.
 */
public final class Base64Util {

    private Base64Util() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) throws Base64DecoderException {
        // A null input and a malformed one both end as Base64DecoderException, so callers catch
        // only one checked exception.
        if (text == null) {
            throw new Base64DecoderException("null input", null);
        }
        try {
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            // The platform's IllegalArgumentException is wrapped, keeping its message and the
            // original as cause.
            throw new Base64DecoderException(e.getMessage(), e);
        }
    }
}
