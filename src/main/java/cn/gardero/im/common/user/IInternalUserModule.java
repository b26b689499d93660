package cn.gardero.im.common.user;

import cn.gardero.im.api.AccountManager;
import cn.gardero.im.common.user.listener.ILoginStatusListener;

/**
 * The SDK-side face of the user module: plugins log in through it, modules hear login and logout.
 */
public interface IInternalUserModule {
    void addLoginPlugin(AccountManager.ILoginPlugin plugin);

    void addLoginStatusListener(ILoginStatusListener listener);

    void removeLoginStatusListener(ILoginStatusListener listener);
}
