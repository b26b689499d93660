package config;

import com.taobao.orange.OrangeConfig;

/**
 * Whether the cloud messaging component also starts the phone maker's push channel: the
 * "diablo_messaging" remote config's "third_push_enabled" ("false" turns it off; on by default).
 */
public final class ThirdPushConfig {
    private static final ThirdPushConfig INSTANCE = new ThirdPushConfig();

    private ThirdPushConfig() {
    }

    public static ThirdPushConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return !"false".equals(OrangeConfig.getInstance().getConfig("diablo_messaging", "third_push_enabled", "true"));
    }
}
