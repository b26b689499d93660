/*
 * Checks a token's shape and unpacks it. The string must be 24 characters and must Base64-decode
 * to 18 bytes. The timestamp is read from bytes 0 to 3 and the version from byte 8.
 */
package app.token;

import app.util.ByteUtils;

import com.ta.utdid2.android.utils.Base64;

public class TokenDecoder {

    public static DecodeResult decode(String token) {
        DecodeResult result = new DecodeResult();
        // Eighteen bytes encode to exactly 24 Base64 characters without padding (18 / 3 × 4 = 24).
        // A string of any other length is rejected before decoding.
        if (null == token || token.length() != 24) {
            result.setValid(false);
            return result;
        }
        byte[] originData = null;
        try {
            originData = Base64.decode(token, Base64.NO_WRAP);
        } catch (Exception e) {
            result.setValid(false);
            return result;
        }
        // The result is returned here without calling setValid, so it keeps its default of
        // invalid.
        if (originData.length != 18) {
            return result;
        }
        // the timestamp is read from the first four bytes
        byte[] timestampBytes = new byte[4];
        System.arraycopy(originData, 0, timestampBytes, 0, 4);
        // The signed byte widens to an int, so stored values range from -128 to 127.
        byte version = originData[8];
        try {
            result.setValid(true);
            result.setTimestamp(ByteUtils.bytesToLong(timestampBytes));
            result.setVersion(version);
        } catch (Exception e) {
            return result;
        }
        return result;
    }

}
