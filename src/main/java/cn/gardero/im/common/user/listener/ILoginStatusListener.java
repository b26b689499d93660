package cn.gardero.im.common.user.listener;

/**
 * Hears the IM user logging in and out.
 */
public interface ILoginStatusListener {
    void onLogin(String uid);

    void onLogout(String uid);
}
