package cn.gardero.im.common.module;

/**
 * A per-user IM module: created when added, told of login and logout, destroyed on release.
 */
public interface ModuleLifecycle {
    void onCreate();

    void onDestroy();

    void onLogin();

    void onLogout();
}
