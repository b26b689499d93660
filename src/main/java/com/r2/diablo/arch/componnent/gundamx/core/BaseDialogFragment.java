package com.r2.diablo.arch.componnent.gundamx.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog fragment of the framework: carries the environment, bundle arguments and a result
 * listener, which gets its result when the dialog is dismissed.
 */
public class BaseDialogFragment extends DialogFragment {
    private Environment mEnv;
    private Bundle mBundleArguments;
    private IResultListener mResultListener;

    public void setEnvironment(Environment env) {
        mEnv = env;
    }

    public Environment getEnvironment() {
        return mEnv;
    }

    public void setBundleArguments(Bundle bundle) {
        mBundleArguments = bundle;
    }

    /** The arguments set on this dialog; an empty bundle, kept for later puts, when none were set. */
    public Bundle getBundleArguments() {
        if (mBundleArguments == null) {
            mBundleArguments = new Bundle();
        }
        return mBundleArguments;
    }

    public void setResultListener(IResultListener listener) {
        mResultListener = listener;
    }

    public IResultListener getResultListener() {
        return mResultListener;
    }

    public void setResultBundle(Bundle bundle) {
        if (mResultListener != null) {
            mResultListener.setResultBundle(bundle);
        }
    }

    /** A dialog's result for its opener: kept with the result listener and handed on when the dialog is dismissed. */
    public void onResult(Bundle bundle) {
        setResultBundle(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mEnv == null && GundamxFramework.getInstance().isInitialized()) {
            mEnv = GundamxFramework.getInstance().getEnvironment();
        }
    }

    /** Subclasses set the window's size and look here, when their dialog is built or started. */
    protected void initDialogStyle(Dialog dialog) {
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mResultListener != null) {
            IResultListener listener = mResultListener;
            mResultListener = null;
            listener.performOnResult();
        }
    }
}
