/*
 * Entry for modules bundled in the app itself. It always counts as loaded, loadModule succeeds
 * with no work, and its context is mBaseContext. Controllers are created through the application
 * class loader, fragments through ReflectUtils, and the module type is 1.
 */
package com.r2.diablo.arch.component.msgbroker;

import android.content.Context;
import android.text.TextUtils;

import com.r2.diablo.arch.componnent.gundamx.core.BaseDialogFragment;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework;

import app.common.ReflectUtils;

public class ModuleEntryLocal extends AbsModuleEntry {

    @Override
    public IController loadController(String controllerID) {
        if (TextUtils.isEmpty(controllerID)) {
            return null;
        }

        IController controller = null;
        getContext();

        try {
            // Passing false loads the class without initializing it; static initializers run only
            // when newInstance below creates the object.
            Class<?> objClass = Class.forName(controllerID, false, GundamxFramework.getInstance().getEnvironment().getApplicationContext().getClassLoader());
            if (objClass == null) {
                return null;
            }
            // Needs a no-argument constructor; a missing class or constructor, or one that throws,
            // is caught below and leaves controller null.
            Object instance = objClass.getDeclaredConstructor().newInstance();
            // A class that isn't an IController is still instantiated, but the caller gets null.
            if (instance instanceof IController) {
                controller = (IController)instance;
                controller.setModuleEntry(this);
            }
        }
        catch(Exception exception) {
            exception.printStackTrace();
        }
        return controller;
    }

    /**
     * Package-private, so only code in this package can create local entries.
     */
    ModuleEntryLocal() {}

    @Override
    public Context getContext() {
        return mBaseContext;
    }

    @Override
    public int getModuleType() {
        return 1;
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public boolean isNeverLoad() {
        return false;
    }

    @Override
    public boolean isNotLoad() {
        return false;
    }

    @Override
    public BaseDialogFragment loadDialogFragment(String className) {
        return (BaseDialogFragment)ReflectUtils.newInstanceByName(className);
    }

    @Override
    public BaseFragment loadFragment(String className) {
        return (BaseFragment)ReflectUtils.newInstanceByName(className);
    }

    @Override
    protected boolean loadModule() {
        return true;
    }
}
