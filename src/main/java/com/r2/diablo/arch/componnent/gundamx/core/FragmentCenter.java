/*
 * Routes requests to show fragments and dialogs either into the current BaseActivity or into a
 * host activity started by Intent. startFragment gets the fragment from environment.loadFragment
 * and applies the arguments, listener, animation and launch mode taken from the bundle.
 * launchFragment then either pushes the fragment directly or starts a host activity.
 * startFragmentWithFlags builds the fragment by reflection and always starts an activity through
 * launchFragmentActivity. Whenever an activity is started, the fragment instance is parked in the
 * static pendingFragments map under its name, and the name travels in the "ftag" extra;
 * takePendingFragment removes it later. setEnvironment must be called before any other method,
 * since every path dereferences environment.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.common.ActivityHelper;
import app.common.ReflectUtils;

import java.util.HashMap;

public class FragmentCenter {

    /**
     * Each constructor call overwrites this static reference, so it always points at the most
     * recently constructed center.
     */
    private static FragmentCenter instance;

    /**
     * Keyed by fragment name, so a second request for the same name before it is taken replaces
     * the first instance.
     */
    private static HashMap<String, BaseFragment> pendingFragments = new HashMap<String, BaseFragment>(2);
    private Environment environment;

    public FragmentCenter() {
        instance = this;
    }

    /**
     * Ready means a non-finishing BaseActivity whose isPerformResumed is true; a null or plain
     * Activity falls through to the Intent-based branches.
     */
    private boolean isActivityReady(Activity activity) {
        return activity != null && !activity.isFinishing()
                && (activity instanceof BaseActivity) && ((BaseActivity) activity).isPerformResumed();
    }

    /**
     * 在当前BaseActivity中压入Fragment，或启动宿主Activity来展示Fragment
     */
    private void launchFragment(Activity activity, BaseFragment targetFragment, int act) {
        // A null host class means any ready BaseActivity may host the fragment. For example, if
        // host is null and the activity is ready, the fragment is pushed in place; if host is null
        // and no activity is ready, the configured default activity is used.
        Class<? extends BaseActivity> acticityClass = targetFragment.getHostActivity();

        if (isActivityReady(activity)) {
            if (acticityClass == null || activity.getClass() == acticityClass) {
                ((BaseActivity) activity).pushFragment(targetFragment, act);
            } else {
                targetFragment.setUserActivityAnim(Boolean.TRUE);
                // Stored before startActivity so the instance is already in the map when the
                // started host looks up the "ftag" name.
                pendingFragments.put(targetFragment.getName(), targetFragment);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClass(activity, acticityClass);
                intent.putExtra("ftag", targetFragment.getName());
                intent.putExtra("launcherMode", act);
                activity.startActivity(intent);
                // overridePendingTransition is called right after startActivity so it applies to
                // that transition; passing 0 and 0 turns the animation off.
                if (targetFragment.isUseAnim()) {
                    activity.overridePendingTransition(targetFragment.mEnterAnimRes, targetFragment.mExitAnimRes);
                } else {
                    activity.overridePendingTransition(0, 0);
                }
            }
        } else {
            // No ready activity exists, so the start goes through the application context, which
            // needs FLAG_ACTIVITY_NEW_TASK.
            if (acticityClass != null) {
                pendingFragments.put(targetFragment.getName(), targetFragment);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClass(environment.getApplicationContext(), acticityClass);
                intent.putExtra("ftag", targetFragment.getName());
                intent.putExtra("launcherMode", act);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                environment.getApplicationContext().startActivity(intent);
            } else {
                // Falls back to the framework-wide default activity class; without one the request
                // cannot be shown and throws.
                if (GundamxFramework.getInstance().getConfig().getActivityClass() != null) {
                    pendingFragments.put(targetFragment.getName(), targetFragment);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(environment.getApplicationContext(), GundamxFramework.getInstance().getConfig().getActivityClass());
                    intent.putExtra("ftag", targetFragment.getName());
                    intent.putExtra("launcherMode", act);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    environment.getApplicationContext().startActivity(intent);
                } else {
                    throw new RuntimeException(
                            "Framework can't handle startFragment: baseActivity == null && hostActivity == null, fragment name = "
                                    + targetFragment.getName());
                }
            }
        }
    }

    private void launchFragmentActivity(Activity activity, BaseFragment targetFragment,
                                        int flags) {
        Class<? extends BaseActivity> acticityClass = targetFragment.getHostActivity();

        // With no declared host, the same class as the calling activity is started again.
        if (acticityClass == null) {
            acticityClass = (Class<? extends BaseActivity>) activity.getClass();
        }

        pendingFragments.put(targetFragment.getName(), targetFragment);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Context context = activity != null ? activity : environment.getApplicationContext();
        intent.setClass(context, acticityClass);
        // Unlike launchFragment, both extras are single-element arrays here, and the launcher mode
        // is fixed at 0.
        intent.putExtra("ftag", new String[]{targetFragment.getName()});
        intent.putExtra("launcherMode", new int[]{0});
        // setFlags replaces any existing flags, so NEW_TASK is added afterwards to keep it.
        intent.setFlags(flags);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

    }

    public BaseDialogFragment createDialogFragment(String fragmentName) {
        // A null or empty name returns null without attempting reflection.
        if (TextUtils.isEmpty(fragmentName)) {
            return null;
        }
        // The cast throws ClassCastException if the named class is not a BaseDialogFragment.
        BaseDialogFragment dialogFragment = (BaseDialogFragment) ReflectUtils.newInstanceByName(fragmentName);
        if (dialogFragment != null) {
            dialogFragment.setEnvironment(environment);
        }
        return dialogFragment;
    }

    public BaseFragment createFragment(String fragmentName) {
        if (TextUtils.isEmpty(fragmentName)) {
            return null;
        }
        BaseFragment fragment = (BaseFragment) ReflectUtils.newInstanceByName(fragmentName);
        if (fragment != null) {
            fragment.setEnvironment(environment);
        }
        return fragment;
    }

    public void showDialog(String fragmentName, Bundle args, IResultListener listener) {
        // Dialogs are shown only over a BaseActivity; otherwise the call is a silent no-op and the
        // listener is never invoked.
        Activity activity = environment.getCurrentActivity();
        if (!(activity instanceof BaseActivity)) {
            return;
        }

        BaseDialogFragment dialDialogFragment = createDialogFragment(fragmentName);
        if (dialDialogFragment == null) {
            return;
        }
        dialDialogFragment.setEnvironment(environment);

        if (args != null) {
            dialDialogFragment.setBundleArguments(args);
        }

        dialDialogFragment.setResultListener(listener);

        ((BaseActivity)activity).showDialogFragment(dialDialogFragment);
    }

    public void startFragment(String fragmentName, Bundle args, IResultListener listener) {
        // Uses environment.loadFragment instead of createFragment, so the fragment may be resolved
        // differently from startFragmentWithFlags.
        BaseFragment targetFragment = environment.loadFragment(fragmentName);
        if (targetFragment == null) {
            return;
        }

        targetFragment.setEnvironment(environment);

        if (args != null) {
            targetFragment.setBundleArguments(args);
        }

        targetFragment.setResultListener(listener);

        targetFragment.hideKeyboard();

        // Launch mode defaults to 0 unless the bundle has "extra_ba_mode". The animation flag
        // comes from "extra_ba_anim" and falls back to the config default.
        int act = 0;
        if (args != null) {
            targetFragment.setUseAnim(args.getBoolean("extra_ba_anim",
                    GundamxFramework.getInstance().getConfig().isDefaultUseAnim()));
            act = args.getInt("extra_ba_mode", 0);
        } else {
            targetFragment.setUseAnim(GundamxFramework.getInstance().getConfig().isDefaultUseAnim());
        }


        // Prefers the top activity reported by ActivityHelper and falls back to the environment's
        // current activity when that is null.
        Activity activity = ActivityHelper.getCurrentActivity(environment.getApplicationContext());

        GundamxLogger.info("FragmentCenter", "Top Activity = " + activity);

        launchFragment(activity == null ? environment.getCurrentActivity() : activity, targetFragment, act);

    }

    /**
     * @see android.content.Intent#FLAG_ACTIVITY_CLEAR_TOP
     * @see android.content.Intent#FLAG_ACTIVITY_SINGLE_TOP
     * @see Intent#FLAG_ACTIVITY_MULTIPLE_TASK
     */
    public void startFragmentWithFlags(String fragmentName, Bundle args, int flags) {
        BaseFragment targetFragment = createFragment(fragmentName);
        if (targetFragment == null) {
            return;
        }
        targetFragment.setEnvironment(environment);

        if (args != null) {
            targetFragment.setBundleArguments(args);
        }

        targetFragment.hideKeyboard();

        // The animation flag is overridden only when the key is present; otherwise the fragment
        // keeps its own setting.
        if (args != null && args.containsKey("extra_ba_anim")) {
            targetFragment.setUseAnim(args.getBoolean("extra_ba_anim"));
        }

        launchFragmentActivity(environment.getCurrentActivity(), targetFragment, flags);
    }

    /**
     * Package-private. remove hands out each parked instance at most once and returns null for an
     * unknown name.
     */
    static BaseFragment takePendingFragment(String fragmentName) {
        return pendingFragments.remove(fragmentName);
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }
}
