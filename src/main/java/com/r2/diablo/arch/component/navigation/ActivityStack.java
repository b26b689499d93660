/*
 * Keeps a static list of live activities. init registers lifecycle callbacks on the Application:
 * they push each activity onto the front of the list when it is created and remove it when it is
 * destroyed. As a result, getActivity returns the most recently created activity still alive, or
 * null when there is none. Nothing is recorded before init runs, and each further init call
 * registers another callback, so every created activity is pushed once per registration. Every
 * method, callbacks included, first defers to an InstrumentAPI handler registered in $surgeonFlag
 * for its key.
 */
package com.r2.diablo.arch.component.navigation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.LinkedList;

public class ActivityStack {
    private static transient ISurgeon $surgeonFlag;
    // 记录 Activity 引用
    private static LinkedList<Activity> mActivityList = new LinkedList<Activity>();


    public static Activity getActivity() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1052709731")) {
            return (Activity) surgeon.surgeon$dispatch("1052709731", new Object[0]);
        }
        // The head is the newest created activity, not necessarily the resumed one, because the
        // order follows creation and pause or resume events leave the list untouched.
        if (mActivityList.size() > 0)
            return mActivityList.getFirst();
        return null;
    }

    public static void init(Application application) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1422511505")) {
            surgeon.surgeon$dispatch("-1422511505", new Object[]{application});
            return;
        }
        // A new callback is registered on every init call, and a null application throws
        // NullPointerException here.
        application.
                registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    // The anonymous callback has its own $surgeonFlag, so its methods are hooked
                    // separately from the outer class.
                    private static transient ISurgeon $surgeonFlag;

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        ISurgeon surgeon = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon, "335925509")) {
                            surgeon.surgeon$dispatch("335925509", new Object[]{this, activity, savedInstanceState});
                            return;
                        }
                        // push inserts at the front of the list, which is why getFirst in
                        // getActivity yields the latest creation.
                        mActivityList.push(activity);
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        ISurgeon surgeon = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon, "2049127414")) {
                            // Nothing follows the dispatch, so this callback and the other
                            // callbacks besides create and destroy do nothing unless a handler is
                            // registered.
                            surgeon.surgeon$dispatch("2049127414", new Object[]{this, activity});
                        }
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        ISurgeon surgeon = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon, "-1431583904")) {
                            surgeon.surgeon$dispatch("-1431583904", new Object[]{this, activity});
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        ISurgeon surgeon = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon, "520541513")) {
                            surgeon.surgeon$dispatch("520541513", new Object[]{this, activity});
                        }
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        ISurgeon surgeon = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon, "1840295978")) {
                            surgeon.surgeon$dispatch("1840295978", new Object[]{this, activity});
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                        ISurgeon surgeon = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon, "-1967290852")) {
                            surgeon.surgeon$dispatch("-1967290852", new Object[]{this, activity, outState});
                        }
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        ISurgeon surgeon = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon, "1403651422")) {
                            surgeon.surgeon$dispatch("1403651422", new Object[]{this, activity});
                            return;
                        }
                        // remove drops the first element equal to the activity and does nothing if
                        // it is absent, for example when the activity was created before init ran.
                        mActivityList.remove(activity);
                    }
                });


    }
}
