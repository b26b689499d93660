/*
 * Loads module parts by reflection. Controllers, fragments and dialog fragments are built from
 * class names, and each controller is bound back to this entry. loadModule fires start, finish or
 * error notifications around the load. It also creates the module application when an application
 * ID is set and none exists yet. The entry reports module type 2, isNeverLoad follows isNeedOdex,
 * and isNotLoad holds while mLoadState is 0.
 */
package com.r2.diablo.arch.component.msgbroker;

import android.content.Context;
import android.util.Log;

import com.r2.diablo.arch.componnent.gundamx.core.BaseDialogFragment;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework;

import app.common.ReflectUtils;

public class ModuleEntryDynamic extends AbsModuleEntry {

    private static final String TAG = "ModuleEntryDynamic";

    private Context mContext;

    @Override
    public IController loadController(String controllerID) {
        // A null result goes back to the caller unchanged; only a non-null controller is bound to
        // this entry.
        IController controller = (IController)ReflectUtils.newInstanceByName(controllerID);
        if (controller != null) {
            controller.setModuleEntry(this);
        }
        return controller;
    }

    @Override
    protected synchronized boolean loadModule() {
        boolean result = false;

            try {
                notifyOnLoadStart();
                mContext = doLoadModule();

                // Requiring mApplication to be null means a repeated load keeps the existing
                // application instead of building and creating another one.
                if (mApplicationID != null && mApplication == null) {
                    mApplication = (ModuleApplication)ReflectUtils.newInstanceByName(mApplicationID);
                    if (mApplication != null) {
                        mApplication.setModuleEntry(this);
                        // Entry and environment are set before onCreate runs, so the application
                        // already has both when it starts.
                        mApplication.setEnvironment(GundamxFramework.getInstance().getEnvironment());
                        mApplication.onCreate();
                    }
                }

                notifyOnLoadFinish();
                result = true;
            }
            catch (Exception e) {
                Log.e(TAG, "", e);
                notifyOnLoadError();
            }

        return result;
    }

    private Context doLoadModule() throws Exception {
        Context moduleContext = null;
        return moduleContext;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public int getModuleType() {
        return 2;
    }

    public boolean isNeedOdex() {
        return false;
    }

    @Override
    public boolean isNeverLoad() {
        return isNeedOdex();
    }

    @Override
    public boolean isNotLoad() {
        return mLoadState == 0;
    }

    @Override
    public BaseDialogFragment loadDialogFragment(String className) {
        return (BaseDialogFragment)ReflectUtils.newInstanceByName(className);
    }

    @Override
    public BaseFragment loadFragment(String className) {
        return (BaseFragment)ReflectUtils.newInstanceByName(className);
    }
}
