package cn.gardero.im.common.module;

import java.util.concurrent.CopyOnWriteArrayList;

import cn.gardero.im.common.user.listener.ILoginStatusListener;

/**
 * The lifecycle manager that CorePlugin registers for each user: an added module gets onCreate,
 * and every module hears the user's login and logout.
 */
public class ModuleLifecycleService implements ILifecycleManager, ILoginStatusListener {
    private final CopyOnWriteArrayList<ModuleLifecycle> modules = new CopyOnWriteArrayList<>();
    private boolean loggedIn;

    @Override
    public void addModule(ModuleLifecycle module) {
        if (modules.addIfAbsent(module)) {
            module.onCreate();
            if (loggedIn) {
                module.onLogin();
            }
        }
    }

    @Override
    public void removeModule(ModuleLifecycle module) {
        if (modules.remove(module)) {
            module.onDestroy();
        }
    }

    @Override
    public void onLogin(String uid) {
        loggedIn = true;
        for (ModuleLifecycle module : modules) {
            module.onLogin();
        }
    }

    @Override
    public void onLogout(String uid) {
        loggedIn = false;
        for (ModuleLifecycle module : modules) {
            module.onLogout();
        }
    }
}
