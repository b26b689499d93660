/*
 * Hosts a Dialog built by a caller-supplied DialogFactory inside a fragment, so the dialog follows
 * the fragment lifecycle. newInstance stores the factory and the cancelable flag, and
 * onCreateDialog asks the factory for the dialog. onStart clears the background dim and colours
 * the status bar, and show adds the fragment synchronously. Each method routes through
 * surgeon$dispatch instead of its body when InstrumentAPI.support reports a handler for its key.
 */
package com.gallafen.base.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import keyboard.SharePlatform;

public class UiKitDialogFragment extends DialogFragment {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Held only in this field, not in the fragment arguments, so a fragment recreated by the
     * system has it null and onCreateDialog falls back to the default dialog.
     */
    private DialogFactory mOnCallDialog;

    public static UiKitDialogFragment newInstance(DialogFactory onCallDialog, boolean cancelable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "535161840")) {
            return (UiKitDialogFragment) surgeon.surgeon$dispatch("535161840", new Object[]{onCallDialog, cancelable});
        }

        UiKitDialogFragment ret = new UiKitDialogFragment();
        ret.setCancelable(cancelable);
        ret.mOnCallDialog = onCallDialog;
        return ret;
    }

    private void setStatusBarColor(Window window) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "325938405")) {
            surgeon.surgeon$dispatch("325938405", new Object[]{this, window});
        } else {
            try {
                // The flag lets the window draw its own status bar background; any exception here
                // is printed and ignored, so the dialog still shows.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getContext().getResources().getColor(SharePlatform.statusBarColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "913736796")) {
            return (Dialog) surgeon.surgeon$dispatch("913736796", new Object[]{this, savedInstanceState});
        }

        if (mOnCallDialog == null) {
            return super.onCreateDialog(savedInstanceState);
        } else {
            // getActivity() is passed as the context, so the factory builds the dialog against the
            // host activity.
            return mOnCallDialog.create(getActivity());
        }
    }

    @Override
    public void onStart() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2019152509")) {
            surgeon.surgeon$dispatch("-2019152509", new Object[]{this});
        } else {
            super.onStart();
            if (getDialog() != null) {
                Window window = getDialog().getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                // A dim amount of 0 leaves the content behind the dialog at full brightness.
                params.dimAmount = 0.0f;
                window.setAttributes(params);
                setStatusBarColor(window);
            }
        }
    }

    @Override
    public void show(@NonNull FragmentManager fragmentManager, @Nullable String tag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1045127310")) {
            surgeon.surgeon$dispatch("1045127310", new Object[]{this, fragmentManager, tag});
        } else {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, tag);
            // Allowing state loss means a call made after the host has saved its state does not
            // throw. Executing pending transactions straight after makes the fragment attached
            // before show returns.
            ft.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    public interface DialogFactory {
        Dialog create(Context context);
    }
}
