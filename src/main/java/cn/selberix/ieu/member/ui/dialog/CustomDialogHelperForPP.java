/*
 * Serves IDialogHelper requests with IEUCustomDialogForPP for confirm alerts, CustomProgressDialog
 * for a loading spinner, and Material snackbars and platform toasts for brief messages. Fields
 * hold the newest alert and spinner, which the dismiss methods close later. The shorter overloads
 * supply default values and forward to the full versions.
 */
package cn.selberix.ieu.member.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import cn.selberix.ieu.rnrp.gui.CustomProgressDialog;
import com.ali.user.mobile.helper.IDialogHelper;
import com.google.android.material.snackbar.Snackbar;

public class CustomDialogHelperForPP implements IDialogHelper {

    /**
     * A fresh builder replaces this on each alert call.
     */
    private IEUCustomDialogForPP.Builder mAlertDialogConfirm = null;

    private CustomProgressDialog mProgressDialog = null;

    /**
     * Holds the alert from the last alert call; it is not cleared after dismissal, so
     * dismissAlertDialog can be called on it more than once.
     */
    private IEUCustomDialogForPP ieuCustomDialog = null;

    @Override
    public void alert(Activity activity, String title, String msg,
                      String positiveText,
                      DialogInterface.OnClickListener positiveListener,
                      String negativeText,
                      DialogInterface.OnClickListener negativeListener) {
        // Forwards with cancelable and canceledOnTouchOutside both true and no cancel listener.
        alert(activity, title, msg, positiveText, positiveListener, negativeText, negativeListener, true, true, null);
    }

    @Override
    public void alert(Activity activity, String title, String msg, String positiveText, DialogInterface.OnClickListener positiveListener, String negativeText, DialogInterface.OnClickListener negativeListener, boolean cancelable, boolean canceledOnTouchOutside, final DialogInterface.OnCancelListener cancelListener) {
        mAlertDialogConfirm = new IEUCustomDialogForPP.Builder(activity);
        mAlertDialogConfirm.setMessage(msg);
        // The wrappers let callers pass null listeners; such a click simply forwards nothing.
        mAlertDialogConfirm.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                if (null != negativeListener) {
                    negativeListener.onClick(paramDialogInterface, paramInt);
                }
            }
        });
        mAlertDialogConfirm.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                if (null != positiveListener) {
                    positiveListener.onClick(paramDialogInterface, paramInt);
                }
            }
        });
        // The field now refers to this alert, so later dismissAlertDialog calls close this one
        // rather than any earlier alert.
        ieuCustomDialog = mAlertDialogConfirm.create();
        ieuCustomDialog.setCancelable(cancelable);
        ieuCustomDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // With a null cancelListener the dialog can still be canceled, just without a callback.
        ieuCustomDialog.setOnCancelListener(cancelListener);
        ieuCustomDialog.show();
    }

    @Override
    public void alert(Activity activity, String title, View view, String positiveText, DialogInterface.OnClickListener positiveListener, String negativeText, DialogInterface.OnClickListener negativeListener, Boolean cancelable, DialogInterface.OnCancelListener cancelListener) {

    }

    @Override
    public void snackBar(View view, String msg, int duration, String actionText, View.OnClickListener listener) {
        // The parent layout is found from view; the action button stays hidden when actionText is
        // empty or listener is null.
        Snackbar.make(view, msg, duration).setAction(actionText, listener).show();
    }

    @Override
    public void dismissAlertDialog() {
        if (null != ieuCustomDialog) {
            ieuCustomDialog.dismiss();
        }
    }

    @Override
    public void showProgressDialog(Activity activity, String msg, boolean cancelable) {
        // Uses an indeterminate spinner and no cancel listener.
        showProgressDialog(activity, msg, true, null, cancelable);
    }

    @Override
    public void showProgressDialog(final Activity activity, final String msg, final boolean indeterminate, final DialogInterface.OnCancelListener cancelListener, final boolean cancelable) {
        // Returns early when there is no live activity to attach the dialog to.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Creating and showing a dialog needs the main thread; runOnUiThread executes directly
        // when called there and posts otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any visible spinner is closed before a new one replaces the field, keeping a
                // single tracked dialog.
                dismissProgressDialog();
                mProgressDialog = CustomProgressDialog.createDialog(activity);
                mProgressDialog.show();
            }
        });
    }

    @Override
    public void dismissProgressDialog() {
        // Only a showing dialog is dismissed and its reference cleared; a non-showing one is left
        // in place.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void toast(Context context, String msg, int duration) {
        // Toast.LENGTH_SHORT or Toast.LENGTH_LONG are the expected duration values.
        Toast toast = Toast.makeText(context, msg, duration);
        toast.show();
    }
}
