/*
 * Carries per-request options: an enabled flag that stays true, and a CRC64 setting that starts as
 * CRC64Config.NULL and can be replaced through setCrc64Config.
 */
package cn.gardero.oss.sdk.model;

public class OSSRequest {

    private boolean enabled=true;
    public static enum CRC64Config {
        NULL,

        YES,

        NO;

    }
    private Enum crc64Config= OSSRequest.CRC64Config.NULL;

    public Enum getCrc64Config() {
        return crc64Config;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCrc64Config(Enum crc64Config) {
        this.crc64Config = crc64Config;
    }

}
