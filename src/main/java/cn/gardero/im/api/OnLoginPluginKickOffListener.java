package cn.gardero.im.api;

/**
 * Hears a login plugin report that the user was kicked off.
 */
public interface OnLoginPluginKickOffListener {
    void onKickOff(String uid, AccountManager.ILoginPlugin loginPlugin, String msg);
}
