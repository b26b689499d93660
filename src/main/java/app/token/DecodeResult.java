/*
 * Mutable holder for a decoded token's outcome: a validity flag, a timestamp and a version, filled
 * in by TokenDecoder.
 */
package app.token;

public class DecodeResult {

    /**
     * Starts false, so a result returned before any setter call reports invalid.
     */
    private boolean valid = false;

    private long timestamp;

    private int version;

    public DecodeResult() {
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isValid() {
        return valid;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setVersion(int version) {
        this.version = version;
    }

}
