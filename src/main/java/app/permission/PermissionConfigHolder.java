/*
 * Lazily creates one holder with volatile double-checked locking and keeps a single RPConfig in
 * it, so every caller of getConfig reads and changes the same object.
 */
package app.permission;

import com.taobao.runtimepermission.config.RPConfig;

/**
 *
 * RPConfig 容器
 *
 */
public class PermissionConfigHolder {

    private static volatile PermissionConfigHolder instance;

    private RPConfig config = new RPConfig();

    public static PermissionConfigHolder getInstance() {
        if (instance == null) {
            synchronized (PermissionConfigHolder.class) {
                if (instance == null) {
                    instance = new PermissionConfigHolder();
                }
            }
        }
        return instance;
    }

    public RPConfig getConfig() {
        return config;
    }
}
