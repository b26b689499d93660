/*
 * Carries a message and a display type, and show3 presents the message to the user in the way that
 * type selects.
 */
package com.gallafen.mall.picture.matisse.internal.entity;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.gallafen.mall.picture.matisse.internal.ui.widget.IncapableDialog;

import util.CloudGameApi;

public class IncapableCause {

    private String message;
    private String title;
    private int type = 0;

    public IncapableCause(String message) {

        this.message = message;
    }

    /**
     * Type 1 shows an IncapableDialog and needs context to be a FragmentActivity, because it is
     * cast to reach the support fragment manager. Type 2 shows nothing. Any other type, including
     * the default 0 from the one-argument constructor, hands the message to
     * CloudGameApi.showMessage.
     */
    public static void show3(Context context, IncapableCause cause) {

        if (cause == null) {
            return;
        }
        switch (cause.type) {
            case 1:
                // shown as a dialog
                IncapableDialog dialog = IncapableDialog.newInstance(cause.title, cause.message);
                dialog.show(((FragmentActivity)context).getSupportFragmentManager(), IncapableDialog.class.getName());
                break;
            case 2:
                break;
            default:
                CloudGameApi.showMessage(context, cause.message);
                break;
        }
    }

    public IncapableCause(int type, String message) {

        this.type = type;
        this.message = message;
    }
}
