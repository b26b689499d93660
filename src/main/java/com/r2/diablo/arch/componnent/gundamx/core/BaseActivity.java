package com.r2.diablo.arch.componnent.gundamx.core;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Host activity of the framework's fragments. FragmentCenter starts it with the extras "ftag"
 * (fragment class name, or an array of them) and "launcherMode"; each named fragment is taken
 * from FragmentCenter's pending fragments, or loaded through the environment, and pushed on the
 * back stack under its name.
 */
public class BaseActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {
    private boolean mPerformResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Environment env = environment();
        if (env != null) {
            env.pushToActivityStack(this);
        }
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        if (savedInstanceState == null) {
            pushFragmentsFromIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        pushFragmentsFromIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPerformResumed = true;
        Environment env = environment();
        if (env != null) {
            env.pushToActivityStackIfNeed(this);
        }
    }

    @Override
    protected void onPause() {
        mPerformResumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        getSupportFragmentManager().removeOnBackStackChangedListener(this);
        Environment env = environment();
        if (env != null) {
            env.removeActivity(this);
        }
        super.onDestroy();
    }

    private static Environment environment() {
        GundamxFramework framework = GundamxFramework.getInstance();
        return framework.isInitialized() ? framework.getEnvironment() : null;
    }

    private void pushFragmentsFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Object tags = intent.getExtras() == null ? null : intent.getExtras().get("ftag");
        Object modes = intent.getExtras() == null ? null : intent.getExtras().get("launcherMode");
        String[] names = tags instanceof String[] ? (String[]) tags
                : tags instanceof String ? new String[]{(String) tags} : new String[0];
        for (int i = 0; i < names.length; i++) {
            int mode = modes instanceof int[] ? (i < ((int[]) modes).length ? ((int[]) modes)[i] : 0)
                    : modes instanceof Integer ? (Integer) modes : 0;
            BaseFragment fragment = FragmentCenter.takePendingFragment(names[i]);
            if (fragment == null && environment() != null) {
                fragment = environment().loadFragment(names[i]);
            }
            if (fragment != null) {
                pushFragment(fragment, mode);
            }
        }
    }

    public boolean isPerformResumed() {
        return mPerformResumed;
    }

    /** Resumed and not yet paused. */
    public boolean isForeground() {
        return mPerformResumed;
    }

    /**
     * Adds the fragment on top of the back stack, following its launcher mode flags. A push from
     * another thread (a jump made in the background) is handed on to the main thread.
     */
    public void pushFragment(BaseFragment fragment, int launcherMode) {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            runOnUiThread(() -> pushFragment(fragment, launcherMode));
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        String tag = fragment.getName();
        Fragment top = getCurrentFragment();
        // single top, or clear top with the page named on top already: that page takes the new bundle
        if ((launcherMode & (BaseFragment.LAUNCHER_MODE_SINGLE_TOP | BaseFragment.LAUNCHER_MODE_CLEAR_TOP)) != 0
                && top instanceof BaseFragment && tag.equals(top.getTag())) {
            ((BaseFragment) top).setBundleArguments(fragment.getBundleArguments());
            ((BaseFragment) top).onNewIntent(fragment.getBundleArguments());
            return;
        }
        if ((launcherMode & BaseFragment.LAUNCHER_MODE_CLEAR_TOP) != 0 && fm.findFragmentByTag(tag) != null) {
            fm.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if ((launcherMode & BaseFragment.LAUNCHER_MODE_START_WITH_POP) != 0 && fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
        top = getCurrentFragment();
        FragmentTransaction ft = fm.beginTransaction();
        if (fragment.isUseAnim()) {
            ft.setCustomAnimations(fragment.mEnterAnimRes, fragment.mExitAnimRes,
                    fragment.mPopEnterAnimRes, fragment.mPopExitAnimRes);
        }
        if (top != null && (launcherMode & BaseFragment.LAUNCHER_MODE_START_WITH_HIDE) != 0) {
            ft.hide(top);
        }
        ft.add(fragment.getContainer(), fragment, tag);
        ft.addToBackStack(tag);
        ft.commitAllowingStateLoss();
    }

    /** The top fragment of the content container, or null. */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    public void showDialogFragment(DialogFragment dialogFragment) {
        if (dialogFragment != null) {
            dialogFragment.show(getSupportFragmentManager(), dialogFragment.getClass().getName());
        }
    }

    /** Pops the top fragment; with one fragment or none left, finishes the activity. */
    public void popCurrentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    /** Pops the top fragment, never finishing the activity. */
    public void popCurrentFragmentOnly() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment top = getCurrentFragment();
        if (top instanceof BaseFragment && ((BaseFragment) top).onBackPressed()) {
            return;
        }
        popCurrentFragment();
    }

    /** The top fragment is uncovered, the one below it covered. */
    @Override
    public void onBackStackChanged() {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        Fragment top = ApiRegistry.getFragmentAt(fm, count - 1);
        if (top instanceof BaseFragment && ((BaseFragment) top).isCovered()) {
            ((BaseFragment) top).setCovered(false);
        }
        Fragment below = ApiRegistry.getFragmentAt(fm, count - 2);
        if (below instanceof BaseFragment && !((BaseFragment) below).isCovered()) {
            ((BaseFragment) below).setCovered(true);
        }
    }
}
