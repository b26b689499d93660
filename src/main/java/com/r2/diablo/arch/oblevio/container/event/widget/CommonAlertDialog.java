/*
 * Builds and shows a themed modal alert from one inflated layout holding a title, message and two
 * text buttons. The constructor inflates that layout, looks up each child view once and installs
 * the tree as the dialog's content. The setters then write into those views and return the same
 * instance for chaining. Button clicks go to one stored OnAlertListener, which setOnClickListener
 * adapts to a DialogInterface.OnClickListener. The text, button and listener setters and show()
 * first ask the static surgeon hook whether it supports their key; if so, the call is forwarded
 * and the local body is skipped.
 */
package com.r2.diablo.arch.oblevio.container.event.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.oblevio.container.LayoutIds;
import com.r2.diablo.arch.oblevio.container.StyleIds;
import com.r2.diablo.arch.oblevio.container.WidgetIds;

public class CommonAlertDialog {
    // Hotfix hook; when set, calls are dispatched to the patched implementation.
    private static transient ISurgeon $surgeonFlag;

    private Context context;
    private View contentView;
    /**
     * Owns contentView, so setter calls made after show() change the dialog already on screen.
     */
    private Dialog dialog;

    /**
     * Each view is looked up once in the constructor; findViewById returns null when the layout
     * has no view with that id.
     */
    private View headerView;
    private View bodyView;
    private ImageView iconView;
    private TextView titleView;
    private View dividerView;
    private TextView messageView;
    private TextView negativeButton;
    private TextView positiveButton;


    /**
     * Read at click time rather than when the handlers are attached, so while it is null both
     * buttons do nothing when pressed.
     */
    private OnAlertListener listener;

    public CommonAlertDialog(Context context) {
        this.context = context;
        this.dialog = new Dialog(context, StyleIds.dialogTheme);

        // Inflated with the application context and no parent, so the root's XML layout attributes
        // are not turned into layout params here.
        this.contentView = LayoutInflater.from(context.getApplicationContext())
                .inflate(LayoutIds.commonAlertLayout, null);

        this.headerView = contentView.findViewById(WidgetIds.headerView);
        this.bodyView = contentView.findViewById(WidgetIds.bodyView);
        this.iconView = contentView.findViewById(WidgetIds.iconView);
        this.titleView = contentView.findViewById(WidgetIds.titleView);
        this.dividerView = contentView.findViewById(WidgetIds.dividerView);
        this.messageView = contentView.findViewById(WidgetIds.messageView);
        this.negativeButton = contentView.findViewById(WidgetIds.negativeButton);
        this.positiveButton = contentView.findViewById(WidgetIds.positiveButton);


        // Runs after every lookup, handing the whole inflated tree to the dialog.
        this.dialog.setContentView(contentView);
    }

    /** The builder form of the cloud game page: the dialog itself, configured by its setters. */
    public static CommonAlertDialog createBuilder(Context context) {
        return new CommonAlertDialog(context);
    }

    public CommonAlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public CommonAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** Reports the buttons as DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE. */
    public CommonAlertDialog setOnClickListener(final DialogInterface.OnClickListener clickListener) {
        return setOnAlertListener(new OnAlertListener() {
            @Override
            public void onPositiveClick(DialogInterface d) {
                clickListener.onClick(d, DialogInterface.BUTTON_POSITIVE);
            }

            @Override
            public void onNegativeClick(DialogInterface d) {
                clickListener.onClick(d, DialogInterface.BUTTON_NEGATIVE);
            }
        });
    }

    public CommonAlertDialog setMessage(CharSequence message) {
        // When the hook supports this key, the hook receives this instance and the argument, and
        // its return value is handed back instead of running the code below.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "310234934")) {
            return (CommonAlertDialog) surgeon.surgeon$dispatch("310234934", new Object[]{this, message});
        }
        // Silently does nothing when the message view was not found.
        if (dialog != null && messageView != null) {
            messageView.setText(message);
        }
        return this;
    }

    public CommonAlertDialog setNegativeButton(CharSequence text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1415832887")) {
            return (CommonAlertDialog) surgeon.surgeon$dispatch("1415832887", new Object[]{this, text});
        }
        // Null or empty text hides the button with GONE, so it takes no space; for example,
        // setNegativeButton("") leaves only the positive button visible.
        if (!TextUtils.isEmpty(text)) {
            this.negativeButton.setText(text);
            this.negativeButton.setVisibility(View.VISIBLE);
        } else {
            this.negativeButton.setVisibility(View.GONE);
        }
        return this;
    }

    public CommonAlertDialog setOnAlertListener(OnAlertListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-464312242")) {
            return (CommonAlertDialog) surgeon.surgeon$dispatch("-464312242", new Object[]{this, listener});
        }
        if (dialog != null) {
            this.listener = listener;
            // Neither handler dismisses the dialog, so a listener that wants it closed must call
            // dismiss on the DialogInterface it receives.
            negativeButton.setOnClickListener(new View.OnClickListener() {
                // Each anonymous handler has its own hook, separate from the outer class's hook.
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onClick(View v) {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "1569074250")) {
                        surgeon.surgeon$dispatch("1569074250", new Object[]{this, v});
                        return;
                    }
                    // The Dialog itself is passed as the DialogInterface argument.
                    if (CommonAlertDialog.this.listener != null) {
                        CommonAlertDialog.this.listener.onNegativeClick(dialog);
                    }
                }
            });
            positiveButton.setOnClickListener(new View.OnClickListener() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onClick(View v) {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "-441029591")) {
                        surgeon.surgeon$dispatch("-441029591", new Object[]{this, v});
                        return;
                    }
                    if (CommonAlertDialog.this.listener != null) {
                        CommonAlertDialog.this.listener.onPositiveClick(dialog);
                    }
                }
            });
        }
        return this;
    }

    public CommonAlertDialog setPositiveButton(CharSequence text) {
        ISurgeon surgeon = $surgeonFlag;
        // Same hook dispatch as the other setters, under this method's own key.
        if (InstrumentAPI.support(surgeon, "936935923")) {
            return (CommonAlertDialog) surgeon.surgeon$dispatch("936935923", new Object[]{this, text});
        }
        if (!TextUtils.isEmpty(text)) {
            this.positiveButton.setText(text);
            this.positiveButton.setVisibility(View.VISIBLE);
        } else {
            this.positiveButton.setVisibility(View.GONE);
        }
        return this;
    }

    public CommonAlertDialog setTitle(String title) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "238465131")) {
            return (CommonAlertDialog) surgeon.surgeon$dispatch("238465131", new Object[]{this, title});
        }
        // An empty or null title hides the title view entirely instead of showing blank text.
        if (TextUtils.isEmpty(title) || dialog == null || titleView == null) {
            this.titleView.setVisibility(View.GONE);
        } else {
            this.titleView.setText(title);
            this.titleView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public void show() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1351064489")) {
            surgeon.surgeon$dispatch("1351064489", new Object[]{this});
            return;
        }
        // Only the hook check and this null check guard the call, so repeated calls go straight to
        // Dialog.show().
        if (this.dialog != null) {
            try {
                // Any exception from Dialog.show() is discarded, so a failed show leaves nothing
                // on screen and reports nothing to the caller.
                dialog.show();
            } catch (Exception e) {
            }
        }
    }


    /**
     * Both callbacks receive the Dialog that owns the clicked button.
     */
    public interface OnAlertListener {
        public void onPositiveClick(DialogInterface dialog);

        public void onNegativeClick(DialogInterface dialog);
    }

    public interface OnDismissListener {
        public void onDismiss(DialogInterface dialog);
    }


}
