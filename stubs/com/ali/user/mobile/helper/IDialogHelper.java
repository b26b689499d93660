/*
 * Stand-in for the Havana AliUser account SDK (com.ali.user.mobile, not served by any registry):
 * the dialog hooks that the login screens call; the app supplies the implementation class.
 */
package com.ali.user.mobile.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public interface IDialogHelper {
    void alert(Activity activity, String title, String msg, String positiveText, DialogInterface.OnClickListener positiveListener, String negativeText, DialogInterface.OnClickListener negativeListener);

    void alert(Activity activity, String title, String msg, String positiveText, DialogInterface.OnClickListener positiveListener, String negativeText, DialogInterface.OnClickListener negativeListener, boolean cancelable, boolean canceledOnTouchOutside, DialogInterface.OnCancelListener cancelListener);

    void alert(Activity activity, String title, View view, String positiveText, DialogInterface.OnClickListener positiveListener, String negativeText, DialogInterface.OnClickListener negativeListener, Boolean cancelable, DialogInterface.OnCancelListener cancelListener);

    void snackBar(View view, String msg, int duration, String actionText, View.OnClickListener listener);

    void dismissAlertDialog();

    void showProgressDialog(Activity activity, String msg, boolean cancelable);

    void showProgressDialog(Activity activity, String msg, boolean indeterminate, DialogInterface.OnCancelListener cancelListener, boolean cancelable);

    void dismissProgressDialog();

    void toast(Context context, String msg, int duration);
}
