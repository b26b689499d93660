/*
 * Base for the account dialogs. It builds a plain Dialog from the fragment's theme and styles it
 * with no title, a transparent background and no cancel on outside touch. It reports visibility to
 * a bound listener: true from onResume and false from onPause. Result bundles go to an optional
 * callback. Business arguments live in their own Bundle, apart from the framework arguments. The
 * dialog is shown through a commit that tolerates state loss.
 */
package com.r2.diablo.sdk.passport.account_container.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.r2.diablo.sdk.tracker.CommitResult;
import com.r2.diablo.sdk.tracker.TrackObservable;
import com.r2.diablo.sdk.tracker.annotation.TrackSpmA;
import com.r2.diablo.sdk.tracker.listener.fragment.FragmentLifecycleCallbacksCompact;
import com.r2.diablo.sdk.tracker.listener.fragment.OnFragmentVisibleListener;

import app.common.ReflectUtils;

@TrackSpmA("account")
public class BaseDialogFragment extends com.r2.diablo.arch.componnent.gundamx.core.BaseDialogFragment implements IResultListener, TrackObservable, FragmentLifecycleCallbacksCompact {

    /**
     * Set through setResultCallback; while it is null, setResult silently drops the bundle.
     */
    private ResultCallback mResultCallback;
    /**
     * Starts as an empty Bundle, so getBundleArguments returns one even if setBundleArguments is
     * never called.
     */
    private Bundle mBundle = new Bundle();
    /**
     * Bound through onBindFragmentVisibleListener; while it is null, onResume and onPause skip the
     * report.
     */
    private OnFragmentVisibleListener mOnFragmentVisibleListener;

    /**
     * 设置Dialog的一些基本样式设置
     */
    @Override
    protected void initDialogStyle(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(false);
        // requestWindowFeature only takes effect before content is set, which is why it runs here,
        // before the framework attaches the view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 默认设置为透明背景
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fragment's theme is passed in and styling runs before returning, so the window is
        // untitled and transparent before any content is added.
        Dialog dialog = new Dialog(getContext(), getTheme());
        initDialogStyle(dialog);
        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (null == mOnFragmentVisibleListener) {
            return;
        }

        mOnFragmentVisibleListener.onVisibleChanged(this, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (null == mOnFragmentVisibleListener) {
            return;
        }

        mOnFragmentVisibleListener.onVisibleChanged(this, true);
    }

    @Override
    public void setResult(Bundle resultBundle) {
        if (mResultCallback != null) {
            mResultCallback.setResultBundle(resultBundle);
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        /**
         * Reset the DialogFragment's internal state by reflection and commit allowing state loss;
         * falls back to the default show if the fields cannot be accessed.
         */
        try {
            // The flags a normal show would set are written directly, before the fragment is added
            // to the transaction.
            ReflectUtils.setFieldValue(this, "mDismissed", false);
            ReflectUtils.setFieldValue(this, "mShownByMe", true);
            transaction.add(this, tag);
            ReflectUtils.setFieldValue(this, "mViewDestroyed", false);
            // commitAllowingStateLoss avoids the exception a plain commit throws after the host
            // has saved its state; the returned id is then stored for later dismissal.
            int mBackStackId = transaction.commitAllowingStateLoss();
            ReflectUtils.setFieldValue(this, "mBackStackId", mBackStackId);
            return mBackStackId;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // Reached only when a reflective field lookup or write fails.
        return super.show(transaction, tag);
    }

    @Override
    public Bundle getBundleArguments() {
        return mBundle;
    }

    public String getName() {
        return this.getClass().getName();
    }

    @NonNull
    @Override
    public CommitResult getTrackItem() {
        return new CommitResult("");
    }

    @Override
    public void onBindFragmentVisibleListener(OnFragmentVisibleListener listener) {
        mOnFragmentVisibleListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Should not be called by business, use {@link #setBundleArguments(Bundle)} instead.
     * @param bundle argument
     */
    @Override
    @Deprecated
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
    }

    /**
     * Set business arguments
     * @param bundle arguments
     */
    @Override
    public void setBundleArguments(Bundle bundle) {
        // Replaces the whole Bundle instead of merging into the current one.
        mBundle = bundle;
    }

    public void setResultCallback(ResultCallback callback) {
        this.mResultCallback = callback;
    }
}
