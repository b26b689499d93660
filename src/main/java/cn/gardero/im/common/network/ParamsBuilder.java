/*
 * Collects client parameters as string key/value pairs. Each setter writes one fixed key, so
 * calling it again replaces the earlier value.
 */
package cn.gardero.im.common.network;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class ParamsBuilder {
    private Map<String, String> params = new HashMap<>();

    /**
     * Returns the backing map itself, so later setter calls show through and any change a caller
     * makes affects this builder.
     */
    @NonNull
    public Map<String, String> get() {
        return params;
    }

    public void setAppVer(String appVer) {
        params.put("app_ver", appVer);
    }

    public void setImageAccessMode(String imageAccessMode) {
        params.put("img_access", imageAccessMode);
    }

    public void setImei(String imei) {
        params.put("imei", imei);
    }

    public void setImsi(String imsi) {
        params.put("imsi", imsi);
    }

    public void setMac(String mac) {
        params.put("mac", mac);
    }

    public void setUtdid(String utdid) {
        params.put("utdid", utdid);
    }
}
