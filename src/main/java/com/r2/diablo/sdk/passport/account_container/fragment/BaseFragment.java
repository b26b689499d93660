package com.r2.diablo.sdk.passport.account_container.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity;

import executor.ThreadUtils;

/**
 * Base class of fragment.
 *
 */
public class BaseFragment extends com.r2.diablo.arch.componnent.gundamx.core.BaseFragment implements IResultListener {

    private static final boolean DEBUG = false;
    private static final String TAG = "BaseFragment";

    /**
     * Fragments go into the activity's root content view.
     */
    public static final int FragmentLayoutID = android.R.id.content;

    public int mEnterAnimRes;
    public int mExitAnimRes;
    public int mPopEnterAnimRes;
    public int mPopExitAnimRes;

    private boolean mUseAnim;
    private boolean mCovered;

    /**
     * Receives the result bundle; its result is performed after this fragment is destroyed.
     */
    private ResultCallback mResultCallback;

    /**
     * These are business arguments, kept apart from Fragment.setArguments.
     */
    private Bundle mBundle = new Bundle();

    /**
     * 隐藏键盘
     */
    @Override
    public void hideKeyboard() {

        // Does nothing when detached, when nothing has focus, or when the focused view has no
        // window token.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (null != activity.getCurrentFocus()) {
            IBinder token = activity.getCurrentFocus().getWindowToken();
            if (token != null) {
                hideKeyboard(activity, token);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        // A clickable root consumes taps on its empty areas, so they do not pass through to views
        // below it.
        if (view != null) {
            view.setClickable(true);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /**
         * Deliver the pending result asynchronously, then drop the callback.
         */
        ThreadUtils.postDelayed(1L, new Runnable() {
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
    public boolean onBackPressed() {
        // Returns false so the back press is not consumed here. Subclasses override this to handle
        // it.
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
    public int getContainer() {
        return FragmentLayoutID;
    }

    @Override
    public Class getHostActivity() {
        return PassportAccountActivity.class;
    }

    @Override
    public void setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        mEnterAnimRes = enter;
        mExitAnimRes = exit;
        mPopEnterAnimRes = popEnter;
        mPopExitAnimRes = popExit;
    }

    @Override
    public void setResult(Bundle resultBundle) {
        // With no callback set, the result is discarded.
        if (mResultCallback != null) {
            mResultCallback.setResultBundle(resultBundle);
        }
    }

    @Override
    public Bundle getBundleArguments() {
        return mBundle;
    }

    @Override
    public void setBundleArguments(Bundle bundle) {
        mBundle = bundle;
    }

    @Override
    public String getName() {
        return this.getClass().getName();
    }

    /**
     * Whether we need to animate this transition.
     * @return whether animate transition or not.
     */
    @Override
    public boolean isUseAnim() {
        return mUseAnim;
    }

    @Override
    public void setUseAnim(boolean useAnim) {
        mUseAnim = useAnim;
    }

    /**
     * @return whether this fragment should be covered by other fragment
     */
    @Override
    public boolean isCovered() {
        return mCovered;
    }

    @Override
    public void setCovered(boolean covered) {
        mCovered = covered;
    }

    /**
     * Should not be called by business, use {@link #setBundleArguments(Bundle)} instead.
     * @param bundle arguments
     */
    @Override
    @Deprecated
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
    }

    public void setResultCallback(ResultCallback callback) {
        this.mResultCallback = callback;
    }

    /**
     * Called before popBackStackTo; does nothing by default.
     *
     * @param bundle  parameters passed to caller.
     */
    public void beforePopBackStackTo(Bundle bundle) {

    }

    /**
     * 隐藏键盘
     * @param context  Context
     * @param token  window token
     * @return whether hidden the keyboard or not
     */
    private boolean hideKeyboard(Context context, IBinder token) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns false when there is no input method service or no input method is active.
        if (null == imm || !imm.isActive()) {
            return false;
        }
        // Flags 0 hides the keyboard however it was shown. The return value tells whether it was
        // hidden.
        return imm.hideSoftInputFromWindow(token, 0);
    }

}
