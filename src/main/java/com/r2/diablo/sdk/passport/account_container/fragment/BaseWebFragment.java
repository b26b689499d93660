/*
 * Base fragment for web pages shown inside the account container, built on
 * DiabloUCWebViewFragment. It reports the container view id, tracks whether it is covered and
 * whether to animate, and stores four transition animation resource ids for the host to read.
 * hideKeyboard dismisses the soft keyboard for whichever view has focus. Like the dialog variant,
 * setResult forwards bundles to a registered callback, and onDestroy posts a task that fires
 * performOnResult once and clears it.
 */
package com.r2.diablo.sdk.passport.account_container.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.r2.diablo.framework.windvane.DiabloUCWebViewFragment;
import com.r2.diablo.sdk.passport.account_container.AccountIds;

public class BaseWebFragment extends DiabloUCWebViewFragment implements IResultListener {
    private static final String TAG = "BaseFragment";
    private static final boolean DEBUG = false;

    /**
     * Container view id returned by getContainer.
     */
    public static final int FragmentLayoutID = AccountIds.fragmentContainer;

    private IResultListener.ResultCallback mResultCallback;

    private boolean mCovered;
    private boolean mUseAnim;
    public int mEnterAnimRes;
    public int mExitAnimRes;
    public int mPopEnterAnimRes;
    public int mPopExitAnimRes;

    @Override
    public void hideKeyboard() {

        Activity activity = getActivity();
        // Nothing to hide when detached from an activity or when no view has focus.
        if (activity == null || activity.getCurrentFocus() == null) return;

        IBinder windowToken = activity.getCurrentFocus().getWindowToken();
        if (windowToken != null) {
            hideKeyboard(activity, windowToken);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted with a delay argument of 1 so the result is delivered after destruction
        // completes; clearing prevents a repeat.
        executor.ThreadUtils.postDelayed(1, new Runnable() {
            @Override
            public void run() {
                if (mResultCallback != null) {
                    mResultCallback.performOnResult();
                }
                mResultCallback = null;
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (view != null) {
            // A clickable root consumes touches so they do not fall through to views beneath this
            // fragment.
            view.setClickable(true);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        // Only stored here; the public fields are read elsewhere when transactions are built.
        mEnterAnimRes = enter;
        mExitAnimRes = exit;
        mPopEnterAnimRes = popEnter;
        mPopExitAnimRes = popExit;
    }

    @Override
    public void setResult(Bundle bundle) {
        if (mResultCallback != null) mResultCallback.setResultBundle(bundle);
    }

    private boolean hideKeyboard(Context context, IBinder binder) {
        // "input_method" is the input method service name; the result is false when the manager is
        // missing or inactive, otherwise whatever hideSoftInputFromWindow returns.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
        return inputMethodManager != null && inputMethodManager.isActive() ? inputMethodManager.hideSoftInputFromWindow(binder, 0) : false;
    }

    public void beforePopBackStackTo(Bundle bundle) {

    }

    @Override
    public int getContainer() {
        return FragmentLayoutID;
    }

    @Override
    public Class getHostActivity() {
        // No dedicated host activity.
        return null;
    }

    @Override
    public String getName() {
        return getClass().getName();
    }

    @Override
    public boolean isCovered() {
        return mCovered;
    }

    @Override
    public boolean isUseAnim() {
        return mUseAnim;
    }

    @Override
    public boolean onBackPressed() {
        // False reports the press as not consumed.
        return false;
    }

    @Override
    public void onCover() {
        super.onCover();

    }

    @Override
    public void onUncover() {

    }


    @Override
    @Deprecated
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);

    }

    @Override
    public void setCovered(boolean mCovered) {
        // Covered state is set from outside and read back by isCovered.
        this.mCovered = mCovered;
    }

    public void setResultCallback(ResultCallback callback) {
        mResultCallback = callback;
    }

    @Override
    public void setUseAnim(boolean useAnim) {
        this.mUseAnim = useAnim;
    }
}
