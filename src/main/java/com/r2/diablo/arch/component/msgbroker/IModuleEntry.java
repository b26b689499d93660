/*
 * Declares what a module entry offers. ControllerCenter calls loadModuleSyn and, only when it
 * returns true, loadController with the controller id. ModuleCenter sets info, application id and
 * base context on a new entry, and calls destroy when a later manifest with the same key replaces
 * it.
 */
package com.r2.diablo.arch.component.msgbroker;

import android.content.Context;

import com.r2.diablo.arch.componnent.gundamx.core.BaseDialogFragment;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;

/** One loaded (or loadable) module: its state, paths, and the controllers and pages it makes. */
public interface IModuleEntry {
    void destroy();

    void loadModuleAsyn();

    boolean loadModuleSyn();

    String getModuleDataPath();

    ModuleInfo getModuleInfo();

    String getModuleRootPath();

    String getModuleSoPath();

    int getLoadState();

    boolean isLoaded();

    boolean isNeverLoad();

    boolean isNotLoad();

    int getModuleType();

    Context getContext();

    void setApplicationID(String appID);

    void setBaseContext(Context baseContext);

    void setModuleInfo(ModuleInfo mi);

    IController loadController(String controllerID);

    BaseDialogFragment loadDialogFragment(String className);

    BaseFragment loadFragment(String className);
}
