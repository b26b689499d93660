/*
 * Launches pages into one host activity. The static start methods create the page by reflection,
 * keep the instance in a process-wide cache keyed by a tag, and send an Intent that carries that
 * tag and a launcher mode as one-element arrays. An instance of this class is created per host
 * activity. Its handleInnerIntent reads those extras, takes each fragment out of the cache, and
 * either shows it as a dialog or adds it to the back stack by add or replace. Back presses go to
 * the top fragment first, then pop the stack or finish the activity. The listener registered in
 * onCreate and removed in onDestroy keeps each fragment's covered/uncovered state in step with the
 * stack.
 */
package com.r2.diablo.sdk.passport.account_container.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity;
import com.r2.diablo.sdk.passport.account_container.PassportAccountContext;
import com.r2.diablo.sdk.passport.container_abstract.IContainer;

import app.common.ReflectUtils;
import thread.ThreadUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment操作统一管理, 提供 FragmentHelper#startFragment 提供统一的方式启动一个页面, 支持 BaseFragment 与 BaseWebFragment,
 * 二者均通过 IContainer 加载.
 */
public class FragmentHelper implements FragmentManager.OnBackStackChangedListener {

    /**
     * Log tag used for dialog-load failures and for exceptions caught while popping.
     */
    private static final String TAG = "FragmentHelper";

    private static final boolean DEBUG = false;

    /**
     * Extra key for a String[] of cache tags, which handleInnerIntent reads back with
     * getStringArrayExtra.
     */
    public static final String INTENT_EXTRA_FRAGMENT_TAG = "passport_ftag";

    /**
     * Extra key for an int[] of launcher modes, matched by index to the tag array; the same key is
     * also read as an int from the caller's bundle.
     */
    public static final String INTENT_EXTRA_LAUNCHER_MODE = "passport_launcherMode";

    /**
     * 普通模式，替换当前页面并入栈
     */
    public static final int LAUNCHER_MODE_NORMAL = 0;

    /**
     * 复用模式，替换当前页面并入栈
     */
    public static final int LAUNCHER_MODE_REUSE = 1;

    /**
     * 若目标页面已在栈中，则回退到该页面
     */
    public static final int LAUNCHER_MODE_POP_BACK_STACK = 2;

    /**
     * 任何情况都添加至栈中
     */
    public static final int LAUNCHER_MODE_ADD_STACK = 3;

    /**
     * 以Dialog的形式显示
     */
    public static final int LAUNCHER_MODE_DIALOG = 4;

    /**
     * Every dialog is shown under this one tag.
     */
    public static final String DIALOG_FRAGMENT_TAG = "dialog";

    /**
     * activity相关
     */
    private final FragmentActivity mHostActivity;

    /**
     * 用来缓存待显示的fragment对象
     */
    private static HashMap<String, Fragment> sGlobalSwitchCache = new HashMap<>(4);

    /**
     * 结果回调监听缓存
     */
    private static HashMap<String, IResultListener.ResultCallback> sGlobalCallbackCache = new HashMap<>(
        4);

    /**
     * Optional hook, called only when popBackStackImmediate finds nothing to pop.
     */
    private BackPressListener mBackPressListener;

    /**
     * All instance methods act on this activity's FragmentManager, so the helper must be paired
     * with the activity that calls onCreate and onDestroy.
     */
    public FragmentHelper(FragmentActivity activity) {
        this.mHostActivity = activity;
    }

    /**
     * Off the main looper the call is reposted to the UI thread, because fragment and activity
     * work must run there; both paths use SINGLE_TOP|CLEAR_TOP so an existing host instance is
     * reused.
     */
    public static void startFragment(final Activity activity,
                                     final Class<? extends IContainer> fragmentClass, final Bundle bundle, final boolean includeAnim,
                                     final ContainerCallBack callBack, final IResultListener.ResultCallback resultCallback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadUtils
                .runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            startFragment(activity, fragmentClass, bundle, includeAnim,
                                Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                                callBack,
                                resultCallback);
                        }
                    });

        } else {
            startFragment(activity, fragmentClass, bundle, includeAnim, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, callBack,
                resultCallback);
        }
    }

    /**
     * callBack is invoked without a null check, so it is required. If the container's fragment is
     * neither a BaseWebFragment nor a BaseFragment, nothing is launched, even though callBack has
     * already run.
     */
    public static void startFragment(final Activity activity,
                                     final Class<? extends IContainer> fragmentClass, final Bundle bundle, final boolean includeAnim,
                                     final int flag, final ContainerCallBack callBack,
                                     final IResultListener.ResultCallback resultCallback) {
        // The reflective result is used without a null check.
        IContainer container = loadFragment(fragmentClass);

        // The callback receives the container before the bundle, animation and result callback are
        // applied to it.
        callBack.callBack(container);

        if (container.getFragment() instanceof BaseWebFragment) {
            BaseWebFragment fragment = (BaseWebFragment)container.getFragment();
            if (bundle != null) {
                fragment.setBundleArguments(bundle);
            }
            fragment.setUseAnim(includeAnim);
            fragment.setResultCallback(resultCallback);
            // getName() becomes both the cache key and the tag sent in the intent.
            startFragment(activity, fragment.getName(), fragment, bundle, flag);

        } else if (container.getFragment() instanceof BaseFragment) {
            BaseFragment fragment = (BaseFragment)container.getFragment();
            if (bundle != null) {
                fragment.setBundleArguments(bundle);
            }
            fragment.setUseAnim(includeAnim);
            fragment.setResultCallback(resultCallback);
            startFragment(activity, fragment.getName(), fragment, bundle, flag);
        }
    }

    /**
     * Convenience overload that uses the same default SINGLE_TOP|CLEAR_TOP flags.
     */
    public static void startFragment(Activity activity, String fragmentTag,
                                     Fragment fragment,
                                     Bundle bundle) {
        startFragment(activity, fragmentTag, fragment, bundle, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * The launcher mode comes from the caller's bundle and defaults to ADD_STACK (3). For example,
     * a bundle with putInt(INTENT_EXTRA_LAUNCHER_MODE, 2) sends {2}, so the host pops back to an
     * existing instance. A null bundle sends {3}.
     */
    public static void startFragment(Activity activity, String fragmentTag,
                                     Fragment fragment,
                                     Bundle bundle, int flag) {
        try {
            // The fragment is cached before the intent is sent so that it is there when the host
            // handles the intent. A second launch with the same tag before then overwrites the
            // first instance.
            sGlobalSwitchCache.put(fragmentTag, fragment);

            Intent intent = new Intent(Intent.ACTION_VIEW);

            intent.putExtra("passport_launch_params", bundle);
            intent.putExtra(FragmentHelper.INTENT_EXTRA_FRAGMENT_TAG,
                new String[] {fragmentTag});

            intent.putExtra(FragmentHelper.INTENT_EXTRA_LAUNCHER_MODE,
                new int[] {bundle != null
                    ? bundle.getInt(FragmentHelper.INTENT_EXTRA_LAUNCHER_MODE, LAUNCHER_MODE_ADD_STACK)
                    : LAUNCHER_MODE_ADD_STACK});

            intent.setFlags(flag);

            // A non-null activity that is not a PassportAccountActivity sends no intent.
            if (activity != null) {
                if (activity instanceof PassportAccountActivity) {
                    // Uses the caller's own class, so a subclass of PassportAccountActivity
                    // relaunches itself.
                    intent.setClass(activity, activity.getClass());
                    activity.startActivity(intent);

                }
            } else {
                // With no activity, the application-level context is used; starting an activity
                // from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
                intent.setClass(PassportAccountContext.getInstance().getContext(),
                    PassportAccountActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PassportAccountContext.getInstance().getContext().startActivity(intent);
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so the caller gets no failure signal.
            e.printStackTrace();
        }
    }

    /**
     * Unlike the page launches, this always targets PassportAccountActivity with NEW_TASK and mode
     * DIALOG (4). It sends no launch-params bundle and no SINGLE_TOP/CLEAR_TOP flags.
     */
    public static void startDialogFragment(Context context,
                                           Class<? extends BaseDialogFragment> fragmentClass, Bundle bundle,
                                           IResultListener.ResultCallback resultCallback) {
        // A null instance counts as a load failure: a warning is logged and nothing is cached or
        // launched.
        BaseDialogFragment baseDialogFragment = loadDialogFragment(fragmentClass);
        if (baseDialogFragment == null) {
            Log.w(TAG,
                String.format("load dialog fragment (%s) fail !!!", fragmentClass.getName()));
            return;
        }

        if (bundle != null) {
            baseDialogFragment.setBundleArguments(bundle);
        }
        baseDialogFragment.setResultCallback(resultCallback);

        String fgtag = baseDialogFragment.getName();
        // The dialog is cached under its getName() tag, and handleInnerIntent removes it from
        // there.
        sGlobalSwitchCache.put(fgtag, baseDialogFragment);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context, PassportAccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra(FragmentHelper.INTENT_EXTRA_FRAGMENT_TAG,
            new String[] {fgtag});

        intent.putExtra(FragmentHelper.INTENT_EXTRA_LAUNCHER_MODE,
            new int[] {FragmentHelper.LAUNCHER_MODE_DIALOG});

        context.startActivity(intent);
    }

    /**
     * Same flow as startDialogFragment, but loads the class through loadWebDialogFragment.
     */
    public static void startWebDialogFragment(Context context,
                                              Class<? extends BaseWebDialogFragment> fragmentClass, Bundle bundle,
                                              IResultListener.ResultCallback resultCallback) {
        BaseWebDialogFragment baseDialogFragment = loadWebDialogFragment(fragmentClass);
        if (baseDialogFragment == null) {
            Log.w(TAG,
                String.format("load dialog fragment (%s) fail !!!", fragmentClass.getName()));
            return;
        }

        if (bundle != null) {
            baseDialogFragment.setBundleArguments(bundle);
        }
        baseDialogFragment.setResultCallback(resultCallback);

        String fgtag = baseDialogFragment.getName();
        sGlobalSwitchCache.put(fgtag, baseDialogFragment);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context, PassportAccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra(FragmentHelper.INTENT_EXTRA_FRAGMENT_TAG,
            new String[] {fgtag});

        intent.putExtra(FragmentHelper.INTENT_EXTRA_LAUNCHER_MODE,
            new int[] {FragmentHelper.LAUNCHER_MODE_DIALOG});

        context.startActivity(intent);
    }

    /**
     * 直接在给定的 Activity 中添加页面并入栈
     */
    public static boolean startFragment(FragmentActivity activity,
                                        Class<? extends IContainer> fragmentClass, Bundle bundle,
                                        IResultListener.ResultCallback resultCallback) {

        // The cast requires the container's fragment to be a BaseFragment. The instance is created
        // even when activity is null and false is returned.
        BaseFragment fragment = (BaseFragment)(loadFragment((Class)fragmentClass)).getFragment();
        if (activity == null) {
            return false;
        }

        // Direct adds into an existing activity are forced to run without animation.
        fragment.setUseAnim(false);

        if (bundle != null) {
            fragment.setBundleArguments(bundle);
        }
        fragment.setResultCallback(resultCallback);

        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        if (fragment.isUseAnim()) {
            ft.setCustomAnimations(fragment.mEnterAnimRes, fragment.mExitAnimRes, fragment.mPopEnterAnimRes,
                fragment.mPopExitAnimRes);
        }
        // The class name serves as both the fragment tag and the back-stack entry name, which the
        // POP_BACK_STACK lookup in pushFragment relies on.
        String classNames = fragment.getClass().getName();
        ft.add(android.R.id.content, fragment, classNames);
        ft.addToBackStack(classNames);
        // When the activity is finishing the transaction is never committed, yet true is still
        // returned.
        if (!activity.isFinishing()) {
            ft.commitAllowingStateLoss();
        }

        return true;
    }

    /**
     * Stores one callback per tag; a later put with the same tag replaces the earlier one.
     */
    public static void cacheResultCallback(String fTag, IResultListener.ResultCallback callback) {
        sGlobalCallbackCache.put(fTag, callback);
    }

    /**
     * Removes the callback as it is returned, so each one is handed out once; a second call for
     * the same tag returns null.
     */
    public static IResultListener.ResultCallback consumeResultCallback(String fTag) {
        return sGlobalCallbackCache.remove(fTag);
    }

    private FragmentManager getSupportFragmentManager() {
        return mHostActivity.getSupportFragmentManager();
    }

    private boolean isFinishing() {
        return mHostActivity.isFinishing();
    }

    /**
     * Instantiates by class name; startDialogFragment treats a null result as failure.
     */
    public static BaseDialogFragment loadDialogFragment(
        Class<? extends BaseDialogFragment> dialogFragmentClass) {
        return (BaseDialogFragment)ReflectUtils.newInstanceByName(dialogFragmentClass.getName());
    }

    public static BaseWebDialogFragment loadWebDialogFragment(
        Class<? extends BaseWebDialogFragment> dialogFragmentClass) {
        return (BaseWebDialogFragment)ReflectUtils.newInstanceByName(dialogFragmentClass.getName());
    }

    /**
     * 显示Dialog
     */
    public final void showDialogFragment(DialogFragment fg) {
        // A null dialog is ignored.
        if (fg == null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Shows the dialog through a new transaction from the host's manager.
        fg.show(ft, DIALOG_FRAGMENT_TAG);
    }

    /**
     * 页面跳转调用这个方法
     */
    public final void pushFragment(BaseFragment fragment, int launcherMode) {
        // A null fragment is ignored.
        if (fragment == null) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        // Animations are set before the mode is checked; the early returns below simply drop this
        // transaction.
        if (fragment.isUseAnim()) {
            ft.setCustomAnimations(fragment.mEnterAnimRes, fragment.mExitAnimRes, fragment.mPopEnterAnimRes,
                fragment.mPopExitAnimRes);
        }

        String classNames = fragment.getClass().getName();

        // POP_BACK_STACK looks for a live fragment tagged with the same class name. It hands that
        // fragment the new fragment's arguments, then pops to it. popBackStack(name, 0) removes
        // only the entries above the named one, so it stays on top. If no fragment is found, this
        // mode falls through and replaces.
        if (launcherMode == LAUNCHER_MODE_POP_BACK_STACK) {
            // 目标页面已在栈中，回退到该页面
            BaseFragment stackFragment = (BaseFragment)fm.findFragmentByTag(classNames);
            if (stackFragment != null) {
                stackFragment.beforePopBackStackTo(fragment.getBundleArguments());
                try {
                    // popBackStack is asynchronous. Failures, for example after state has been
                    // saved, are printed and the method still returns.
                    fm.popBackStack(classNames, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }

        // Pushing the instance that already occupies the getContainer() view does nothing, so the
        // same instance is never added twice.
        if (fragment == fm.findFragmentById(fragment.getContainer())) {
            return;
        }

        // Only ADD_STACK (3) layers the page over the current one. NORMAL (0), REUSE (1) and an
        // unmatched POP_BACK_STACK (2) all replace it.
        if (launcherMode == LAUNCHER_MODE_ADD_STACK) {
            ft.add(android.R.id.content, fragment, classNames);
        } else {
            ft.replace(android.R.id.content, fragment, classNames);
        }

        // Replace also records a back-stack entry, so Back restores the previous page.
        ft.addToBackStack(classNames);
        // When the activity is finishing the transaction is dropped without a commit.
        if (!isFinishing()) {
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Mirrors pushFragment for web pages, with the same mode handling, class-name tag and
     * back-stack rules.
     */
    public final void pushWebFragment(BaseWebFragment fragment, int launcherMode) {
        if (fragment == null) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        if (fragment.isUseAnim()) {
            ft.setCustomAnimations(fragment.mEnterAnimRes, fragment.mExitAnimRes, fragment.mPopEnterAnimRes,
                fragment.mPopExitAnimRes);
        }

        String classNames = fragment.getClass().getName();

        if (launcherMode == LAUNCHER_MODE_POP_BACK_STACK) {
            // 目标页面已在栈中，回退到该页面
            BaseWebFragment stackFragment = (BaseWebFragment)fm.findFragmentByTag(classNames);
            if (stackFragment != null) {
                stackFragment.beforePopBackStackTo(fragment.getBundleArguments());
                try {
                    fm.popBackStack(classNames, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }

        if (fragment == fm.findFragmentById(fragment.getContainer())) {
            return;
        }

        if (launcherMode == LAUNCHER_MODE_ADD_STACK) {
            ft.add(android.R.id.content, fragment, classNames);
        } else {
            ft.replace(android.R.id.content, fragment, classNames);
        }

        ft.addToBackStack(classNames);
        if (!isFinishing()) {
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * 返回栈顶的 Fragment 对象
     */
    public final Fragment getCurrentFragment() {
        // Assumes getFragments() lists one fragment per back-stack entry, in order. For example, 3
        // entries gives index 2. An empty stack returns null.
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            int index = fragmentManager.getBackStackEntryCount() - 1;
            if (index < 0 || index >= fragments.size()) {
                return null;
            }
            return fragments.get(index);
        }
        return null;
    }

    /**
     * finishAndRemoveTask also removes the task, which matters for the NEW_TASK launches above.
     */
    private void doFinish() {
        mHostActivity.setResult(Activity.RESULT_OK);
        mHostActivity.finishAndRemoveTask();
    }

    /**
     * popBackStackImmediate throws once state has been saved, so the saved flag is cleared by
     * reflection first.
     */
    private void popCurrentFragmentImpl() {
        try {
            FragmentManager fm = getSupportFragmentManager();

            if (fm.isStateSaved()) {
                disableSavedState(fm);
            }

            // false means there was nothing to pop, so the listener gets a chance to handle Back.
            if (!fm.popBackStackImmediate()) {
                doBackPressed();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, e);
        }
    }

    /**
     * 退出当前页面，准侧为，如果还剩最后一个Fragment 则同时Finish Activity
     */
    public final void popCurrentFragment() {

        // With one entry or fewer the whole activity finishes instead of popping to an empty
        // container. For example, a count of 1 finishes, and a count of 2 pops one page.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            doFinish();
        } else {
            popCurrentFragmentImpl();
        }
    }

    /**
     * 处理inner使用Intent合成的Fragment
     */
    public boolean handleInnerIntent(Intent intent) {

        // A null intent, a failed read or a missing tag array all return false, which means not
        // handled.
        if (intent == null) {
            return false;
        }

        String[] fragments = null;
        try {
            fragments = intent.getStringArrayExtra(FragmentHelper.INTENT_EXTRA_FRAGMENT_TAG);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if (fragments == null) {
            return false;
        }

        // 获取模式
        int[] launcherModes = intent
            .getIntArrayExtra(FragmentHelper.INTENT_EXTRA_LAUNCHER_MODE);

        // launcherModes is indexed without checks, so it must be present and at least as long as
        // the tag array. Blank tags are skipped.
        for (int i = 0; i < fragments.length; i++) {
            if (TextUtils.isEmpty(fragments[i])) {
                continue;
            }
            int launchMode = launcherModes[i];
            // Taking the fragment out of the cache means each cached instance is shown once; a
            // redelivered intent finds null and does nothing for that tag.
            Fragment f = popCacheFragment(fragments[i]);
            // DIALOG mode shows only dialog types, and the other modes push only page types; a
            // mismatched instance is silently dropped.
            if (launchMode == LAUNCHER_MODE_DIALOG) {
                if (f instanceof BaseDialogFragment) {
                    showDialogFragment((BaseDialogFragment)f);
                } else if (f instanceof BaseWebDialogFragment) {
                    showDialogFragment((BaseWebDialogFragment)f);
                }
            } else {

                if (f instanceof BaseFragment) {
                    pushFragment((BaseFragment)f, launchMode);
                } else if (f instanceof BaseWebFragment) {
                    pushWebFragment((BaseWebFragment)f, launchMode);
                }
            }
        }

        // true whenever a tag array was present, even if nothing was shown.
        return true;
    }

    /**
     * The top fragment can consume Back. Otherwise the page is popped. true is always returned, so
     * the host's default Back handling never runs.
     */
    public final boolean onBackPressed() {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof BaseFragment) {
            if (((BaseFragment)currentFragment).onBackPressed()) {
                return true;
            }

        } else if (currentFragment instanceof BaseWebFragment) {
            if (((BaseWebFragment)currentFragment).onBackPressed()) {
                return true;
            }
        }
        popCurrentFragment();

        return true;
    }

    /**
     * Registration must be balanced by onDestroy, because the manager holds a reference to this
     * helper.
     */
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    public final void onDestroy() {
        getSupportFragmentManager().removeOnBackStackChangedListener(this);
    }

    /**
     * Removal rather than get, so the static cache drops its reference once the fragment is
     * consumed.
     */
    private static Fragment popCacheFragment(String fragmentTag) {
        return sGlobalSwitchCache.remove(fragmentTag);
    }

    /**
     * Creates the container through its no-argument constructor, found by class name.
     */
    private static IContainer loadFragment(Class<? extends IContainer> fragmentClass) {
        return (IContainer)ReflectUtils.newInstanceByName(fragmentClass.getName());
    }

    @Override
    public final void onBackStackChanged() {
        // After each change the top entry is uncovered and the one below it is covered. For
        // example, with a count of 3, index 2 gets onUncover and index 1 gets onCover. The flags
        // keep repeated changes from firing the callbacks twice.
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();

        // getFragmentByIndex yields null for anything that is not a BaseFragment, so web fragments
        // skip this bookkeeping.
        BaseFragment curFragment = getFragmentByIndex(backStackEntryCount - 1);
        if (curFragment == null) {
            return;
        }

        if (curFragment.isCovered()) {
            curFragment.onUncover();
            curFragment.setCovered(false);
        }

        if (backStackEntryCount > 1) {
            BaseFragment preFragment = getFragmentByIndex(backStackEntryCount - 2);
            if (preFragment != null && !preFragment.isCovered()) {
                preFragment.onCover();
                preFragment.setCovered(true);
            }
        }
    }

    /**
     * Out-of-range positions return null, and a failed cast is caught and also returns null.
     */
    public final BaseFragment getFragmentByIndex(int position) {
        BaseFragment fragment = null;
        if (position >= 0
            && position < getSupportFragmentManager().getFragments().size()) {
            try {
                fragment = (BaseFragment)getSupportFragmentManager().getFragments()
                    .get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fragment;
    }

    public void setBackPressListener(BackPressListener listener) {
        this.mBackPressListener = listener;
    }

    /**
     * Without a listener, an empty back stack on Back does nothing here.
     */
    private void doBackPressed() {
        if (mBackPressListener != null) {
            mBackPressListener.onCallBackPressed();
        }
    }

    public interface BackPressListener {
        void onCallBackPressed();
    }

    /**
     * 通过反射调用 noteStateNotSaved，清除 FragmentManager 的已保存状态
     */
    private void disableSavedState(FragmentManager fm) {
        if (fm == null) {
            return;
        }
        // getDeclaredMethod finds only methods declared on the exact class, so the loop climbs
        // superclasses until the call succeeds or the hierarchy runs out.
        Class clazz = fm.getClass();

        while (clazz != null) {
            try {
                Method method = clazz.getDeclaredMethod("noteStateNotSaved");
                method.setAccessible(true);
                method.invoke(fm);
                break;
            } catch (Exception e) {
                e.printStackTrace();
                clazz = clazz.getSuperclass();
            }
        }
    }

    /**
     * Receives the newly created container before startFragment configures and launches it.
     */
    public interface ContainerCallBack {
        void callBack(@Nullable IContainer container);
    }

}
