/*
 * Declares a dialog that show() displays on an activity, reporting the user's confirm or cancel
 * through the listener.
 */
package com.r2.diablo.oneprivacy.protocol

import android.app.Activity
import android.app.Dialog

public interface IPrivacyDialog {

    public interface OnDialogActionListener {
        public fun onConfirm()
        public fun onCancel()
    }

    public fun show(activity: Activity?, listener: IPrivacyDialog.OnDialogActionListener): Dialog

}
