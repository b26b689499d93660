/*
 * Callbacks through which the host hears the member login state: login success, failure or cancel,
 * logout, kick-off, unbind, account destruction and the end of init.
 */
package cn.selberix.ieu.member.base.export.listener;

/**
 * The host's listener of the member login state.
 */
public interface ILoginListener {
    void onDestroyAccount();

    void onInitCompleted();

    void onKickOff(String msg);

    void onLoginCancel(String action);

    void onLoginFail(String code);

    void onLoginSuccess(boolean isRegister, String uid, String hasUpgradeToPassport);

    void onLogout();

    void onUnbind(String uid, String type);
}
