package channel;

import java.util.Map;

/**
 * What V2SchemeUtil read from an APK: whether the APK Signing Block was found and, if so, the
 * unsigned key/value pairs stored in it.
 */
public class V2SchemeParseResult {
    private final boolean success;
    private final UnsignedInfo unsignedInfo;
    private final String error;

    V2SchemeParseResult(boolean success, UnsignedInfo unsignedInfo, String error) {
        this.success = success;
        this.unsignedInfo = unsignedInfo;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    /** Null when the parse failed or the block holds no unsigned entry. */
    public UnsignedInfo getUnsignedInfo() {
        return unsignedInfo;
    }

    @Override
    public String toString() {
        return "V2SchemeParseResult{success=" + success + ", params="
                + (unsignedInfo == null ? null : unsignedInfo.getParams()) + ", error=" + error + "}";
    }

    /** Fields written into the signing block after signing, so they are not covered by the signature. */
    public static class UnsignedInfo {
        private final Map<String, String> params;

        public UnsignedInfo(Map<String, String> params) {
            this.params = params;
        }

        public Map<String, String> getParams() {
            return params;
        }
    }
}
