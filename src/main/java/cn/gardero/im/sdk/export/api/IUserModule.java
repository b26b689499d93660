package cn.gardero.im.sdk.export.api;

import cn.gardero.im.core.callback.BooleanCallback;
import cn.gardero.im.sdk.export.listener.OnKickOffListener;

/**
 * The IM user of one session: login, logout, kick-off notices and the login cookie.
 */
public interface IUserModule {
    boolean isLogin();

    void login();

    void logout(BooleanCallback callback);

    void addOnKickOffListener(OnKickOffListener kickOffListener);

    void removeOnKickOffListener(OnKickOffListener kickOffListener);

    String getUserCookie();
}
