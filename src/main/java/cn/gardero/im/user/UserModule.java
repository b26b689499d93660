/*
 * Tracks whether one uid is logged in across a set of registered login plugins, and passes login,
 * logout and kick-off events on to listeners. login records the uid as current in AccountManager,
 * notifies status listeners, then logs in each plugin, or fetches a token when no plugin is
 * registered. logout steps through a snapshot of the plugins from last to first, each step started
 * from the previous plugin's callback, then notifies listeners and posts the caller's callback to
 * the main looper. A kick-off from one plugin logs out the other logged-in plugins and informs
 * both listener sets, while an atomic flag drops kick-offs that arrive during one already being
 * handled.
 */
package cn.gardero.im.user;

import android.text.TextUtils;

import cn.gardero.im.api.AccountManager;
import cn.gardero.im.api.OnLoginPluginKickOffListener;
import cn.gardero.im.common.MainLooperHandler;
import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.common.module.ModuleLifecycle;
import cn.gardero.im.common.token.IToken;
import cn.gardero.im.common.token.TokenManager;
import cn.gardero.im.common.user.IInternalUserModule;
import cn.gardero.im.common.user.listener.ILoginStatusListener;
import cn.gardero.im.core.callback.BooleanCallback;
import cn.gardero.im.core.callback.IDataCallback;
import cn.gardero.im.core.monitor.SdkMonitor;
import cn.gardero.im.sdk.export.api.IUserModule;
import cn.gardero.im.sdk.export.listener.OnKickOffListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

public class UserModule implements IUserModule, IInternalUserModule, ModuleLifecycle, OnLoginPluginKickOffListener {

    private static final String TAG = "UserModule";
    private final String uid;
    /**
     * Copy-on-write sets let the loops in login, logout and onKickOff iterate a snapshot while
     * listeners or plugins are added or removed, and adding the same object twice keeps one entry.
     */
    private final CopyOnWriteArraySet<AccountManager.ILoginPlugin> loginPlugins = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<OnKickOffListener> onKickOffListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<ILoginStatusListener> loginStatusListeners = new CopyOnWriteArraySet<>();
    /**
     * Set only while onKickOff is running, so a second kick-off arriving at the same time returns
     * without logging out or notifying anyone.
     */
    private final AtomicBoolean isKickOffing = new AtomicBoolean(false);

    public UserModule(String uid) {
        this.uid = uid;
    }

    @Override
    public void addLoginPlugin(AccountManager.ILoginPlugin plugin) {
        loginPlugins.add(plugin);
        // Makes this module the plugin's kick-off listener, so a kick-off the plugin reports
        // reaches onKickOff.
        plugin.setOnKickOffListener(this);
    }

    public void clear() {
        loginPlugins.clear();
        onKickOffListeners.clear();
        loginStatusListeners.clear();
        isKickOffing.set(false);
    }

    /**
     * Requires every registered plugin to report the uid as logged in; with no plugins registered,
     * any non-empty uid counts as logged in.
     */
    @Override
    public boolean isLogin() {
        // Uses the same lock as the plugin logout pass in onKickOff, so a login check cannot run
        // in the middle of that pass.
        synchronized (this) {
            if (TextUtils.isEmpty(uid)) {
                return false;
            }
            for (AccountManager.ILoginPlugin plugin : loginPlugins) {
                if (!plugin.isLogin(uid)) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public void login() {
        IMLog.d(TAG, "setLoginUserOnly login");
        AccountManager.getInstance().setCurUid(uid);
        for (ILoginStatusListener listener : loginStatusListeners) {
            listener.onLogin(uid);
        }
        if (!loginPlugins.isEmpty()) {
            for (AccountManager.ILoginPlugin plugin : loginPlugins) {
                plugin.login(uid);
            }
        } else {
            // Used only when no plugin is registered; the fetched token is ignored here and a
            // failure is only logged.
            TokenManager.getInstance().asyncFetchToken(uid, new IDataCallback<IToken>() {
                @Override
                public void onData(IToken data) {

                }

                @Override
                public void onError(int code, String error, Object... extra) {
                    IMLog.e(TAG, "onError() called with: code = [" + code + "], errorMsg = [" + error + "], extra = [" + extra + "]");
                }
            });
        }
    }

    @Override
    public void logout(final BooleanCallback callback) {
        // With no plugins, success is posted to the main looper without recording monitor events
        // or notifying status listeners.
        if (loginPlugins.isEmpty()) {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (null != callback) {
                        callback.onSuccess();
                    }
                }
            });
            return;
        }
        // Copying to a list gives index access and keeps plugins registered later out of this
        // logout run.
        List<AccountManager.ILoginPlugin> plugins = new ArrayList<>(loginPlugins);
        // The returned ticket is handed to sdkLogoutSuccess so the start and the end of the logout
        // are paired.
        long ticket = SdkMonitor.sdkLogoutStart(uid);
        // Starts at the last index, so with three plugins the order is index 2, 1, 0; reaching -1
        // then calls onSuccess.
        logoutRecursion(uid, plugins, plugins.size() - 1, new BooleanCallback() {

            @Override
            public void onError(final int code, final String errorMsg, final Object... extraData) {
                IMLog.e(TAG, "logout fail:", errorMsg);
                SdkMonitor.sdkLogoutFail(uid, code, errorMsg);
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {

                        if (null != callback) {
                            callback.onError(code, errorMsg);
                        }
                    }
                });
            }

            @Override
            public void onSuccess() {
                IMLog.e(TAG, "logout success" + uid);
                SdkMonitor.sdkLogoutSuccess(uid, ticket);
                // Status listeners run on whatever thread the last plugin's callback used, before
                // the caller's callback is posted to the main looper.
                executeLogoutCallback();
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callback) {
                            callback.onSuccess();
                        }
                    }
                });
            }

            private void executeLogoutCallback() {
                for (ILoginStatusListener listener : loginStatusListeners) {
                    listener.onLogout(uid);
                }
            }
        });
    }

    /**
     * 从最后一个插件开始递归依次登出，无论单个插件成功与否都继续下一个
     */
    private void logoutRecursion(final String uid, final List<AccountManager.ILoginPlugin> plugins, final int index, final BooleanCallback callback) {
        // An index of -1 means every plugin has been visited; the empty-list case never arrives
        // here because logout returns early.
        if (index == -1) {
            if (null != callback) {
                callback.onSuccess();
            }
            return;
        }
        // The next plugin is called from inside this plugin's callback, so logouts run one after
        // another, and a failure moves on just like a success.
        plugins.get(index).logout(uid, new BooleanCallback() {
            @Override
            public void onError(int code, String errorMsg, Object... extraData) {
                logoutRecursion(uid, plugins, index - 1, callback);
            }

            @Override
            public void onSuccess() {
                logoutRecursion(uid, plugins, index - 1, callback);
            }
        });
    }

    @Override
    public void onKickOff(String uid, AccountManager.ILoginPlugin loginPlugin, String msg) {
        IMLog.d(TAG, "onKickOff() called with: uid = [" + uid + "], loginPlugin = [" + loginPlugin + "], message = [" + msg + "]");
        // Only the thread that switches the flag from false to true handles the kick-off; others
        // skip it.
        if (isKickOffing.compareAndSet(false, true)) {
            try {
                // 保证线程安全
                synchronized (this) {
                    List<AccountManager.ILoginPlugin> plugins = new ArrayList<>(loginPlugins);
                    for (AccountManager.ILoginPlugin plugin : plugins) {
                        // Skips the plugin that reported the kick-off and any plugin not logged
                        // in; logout is called without a callback, so its result is not observed.
                        if (plugin != loginPlugin && plugin.isLogin(uid)) {
                            plugin.logout(uid, null);
                        }
                    }
                }

                // Listeners are called outside the synchronized block, so a slow listener does not
                // hold the lock used by isLogin.
                for (OnKickOffListener listener : onKickOffListeners) {
                    if (null != listener) {
                        listener.onKickOff(uid, msg);
                    }
                }
                for (ILoginStatusListener listener : loginStatusListeners) {
                    listener.onLogout(uid);
                }
            } finally {
                // Resetting in finally re-enables kick-off handling even if a plugin or listener
                // throws.
                isKickOffing.set(false);
            }
        }
    }

    @Override
    public void addLoginStatusListener(ILoginStatusListener listener) {
        loginStatusListeners.add(listener);
    }

    @Override
    public void addOnKickOffListener(OnKickOffListener kickOffListener) {
        onKickOffListeners.add(kickOffListener);
    }

    @Override
    public String getUserCookie() {
        return AccountManager.getInstance().getUserCookie(uid);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        clear();
    }

    @Override
    public void onLogin() {

    }

    @Override
    public void onLogout() {
        // Clears plugins as well as listeners, so plugins have to be added again before isLogin or
        // logout involve them.
        clear();
    }

    @Override
    public void removeLoginStatusListener(ILoginStatusListener listener) {
        loginStatusListeners.remove(listener);
    }

    @Override
    public void removeOnKickOffListener(OnKickOffListener kickOffListener) {
        onKickOffListeners.remove(kickOffListener);
    }

}
