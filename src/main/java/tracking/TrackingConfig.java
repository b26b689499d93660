package tracking;

import com.taobao.orange.OrangeConfig;

/**
 * Whether the MASO network SDK reports its tracking events: the "maso_config" remote config's
 * "tracking_enabled" ("false" turns it off; on by default).
 */
public final class TrackingConfig {
    private static final TrackingConfig INSTANCE = new TrackingConfig();

    private TrackingConfig() {
    }

    public static TrackingConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return !"false".equals(OrangeConfig.getInstance().getConfig("maso_config", "tracking_enabled", "true"));
    }
}
