/*
 * Builds and shows a themed alert dialog with a title and up to two buttons. A caller sets values
 * on the nested Builder through chained setters. create or show then passes the Builder to the
 * dialog constructor, which reads the values back through package-level static accessors and
 * applies them once. A single click listener reports taps as negative or positive button presses.
 * Apart from the constructors and the static accessors, each method first asks InstrumentAPI
 * whether the static $surgeonFlag handler supports that method's key; if it does, the call and its
 * arguments go to the handler, its result is returned, and the method's own body is skipped.
 */
package com.gallafen.mall.cloudgame;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.library.base.util.DeviceUtils;
import com.r2.diablo.arch.library.base.util.ViewUtils;

public class CommonAlertDialog extends Dialog {
    /**
     * Static handler consulted by createBuilder and dismiss; while it supports a method's key,
     * that method's body never runs.
     */
    private static transient ISurgeon $surgeonFlag;

    public CommonAlertDialog(Builder builder) {
        super(Builder.getContext(builder), CloudGameStyles.dialogTheme);
        setContentView(CloudGameLayouts.commonDialogLayout);
        Window window = this.getWindow();
        // Dims what lies behind the dialog to 30% and sets the width to 70% of
        // DeviceUtils.getScreenMinSize(), cast to int; for example, a value of 1080 gives a width
        // of 756.
        window.setDimAmount(0.3f);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (DeviceUtils.getScreenMinSize() * 0.7f);
        window.setAttributes(params);
        TextView titleView = findViewById(CloudGameIds.tvTitle);
        // The message text goes into the view with id btnNegative, which acts as the negative
        // button; the button text goes into btnPositive.
        final TextView messageView = findViewById(CloudGameIds.btnNegative);
        final TextView buttonView = findViewById(CloudGameIds.btnPositive);

        // Both Builder booleans default to false, so unless they are set, neither a back press nor
        // a touch outside cancels the dialog.
        setCancelable(Builder.getCancelable(builder));
        setCanceledOnTouchOutside(Builder.getCanceledOnTouchOutside(builder));
        // A null title, message or button text shows as empty because TextView.setText treats null
        // as an empty string, and the emptiness checks below then hide that view.
        titleView.setText(Builder.getTitle(builder));
        messageView.setText(Builder.getMessage(builder));
        buttonView.setText(Builder.getButtonText(builder));

        // When only one of the two buttons has text, center it on its own
        TextView singleView = null;
        // If only the message is set, the message view is centered; if only the button text is
        // set, the button view is centered. If both are empty, both views are hidden and nothing
        // is centered. If both are set, both stay and their layout params are left untouched.
        if (TextUtils.isEmpty(messageView.getText())) {
            messageView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(buttonView.getText())) {
                singleView = buttonView;
            }
        }
        if (TextUtils.isEmpty(buttonView.getText())) {
            buttonView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(messageView.getText())) {
                singleView = messageView;
            }
        }

        if (singleView != null) {
            // The cast requires the button's parent to be a LinearLayout. Clearing the weight and
            // margins and wrapping content stops the lone button from taking its weighted share of
            // the row, so CENTER gravity can place it in the middle. The 100 dp minimum width
            // keeps a short label from producing a tiny button.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) singleView.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.weight = 0f;
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            singleView.setMinWidth(ViewUtils.dipToPxInt(100.0f));
        }

        // With no listener, both click listeners are cleared and taps do nothing. No code here
        // dismisses the dialog on a click, so a listener that wants the dialog closed must call
        // dismiss on the DialogInterface it receives.
        final DialogInterface.OnClickListener listener = Builder.getButtonListener(builder);
        if (listener == null) {
            messageView.setOnClickListener(null);
            buttonView.setOnClickListener(null);
        } else {
            View.OnClickListener adapterListener = new View.OnClickListener() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onClick(View v) {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "1587681757")) {
                        surgeon.surgeon$dispatch("1587681757", new Object[]{this, v});
                        return;
                    }
                    // Views are matched by identity. messageView reports BUTTON_NEGATIVE and
                    // buttonView reports BUTTON_POSITIVE, with this dialog passed as the
                    // DialogInterface.
                    if (v == messageView) {
                        listener.onClick(CommonAlertDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    } else if (v == buttonView) {
                        listener.onClick(CommonAlertDialog.this, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            };
            messageView.setOnClickListener(adapterListener);
            buttonView.setOnClickListener(adapterListener);
        }
    }

    /**
     * Collects the dialog settings; each setter returns this for chaining, and fields that are
     * never set stay null or false.
     */
    public static class Builder {
        private static transient ISurgeon $surgeonFlag;
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence buttonText;
        private DialogInterface.OnClickListener buttonListener;
        private boolean cancelable;
        private boolean canceledOnTouchOutside;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Static accessors let the dialog constructor read the Builder's private fields.
         */
        static boolean getCancelable(Builder builder) {
            return builder.cancelable;
        }

        static boolean getCanceledOnTouchOutside(Builder builder) {
            return builder.canceledOnTouchOutside;
        }

        static CharSequence getTitle(Builder builder) {
            return builder.title;
        }

        static Context getContext(Builder builder) {
            return builder.context;
        }

        static CharSequence getMessage(Builder builder) {
            return builder.message;
        }

        static DialogInterface.OnClickListener getButtonListener(Builder builder) {
            return builder.buttonListener;
        }

        static CharSequence getButtonText(Builder builder) {
            return builder.buttonText;
        }

        /**
         * Builds a fresh dialog on every call without showing it, so calling it twice yields two
         * separate dialogs.
         */
        public CommonAlertDialog create() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-345314048")) {
                return (CommonAlertDialog) surgeon.surgeon$dispatch("-345314048", new Object[]{this});
            }
            return new CommonAlertDialog(this);
        }

        public Builder setCancelable(boolean cancelable) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-706223743")) {
                return (Builder) surgeon.surgeon$dispatch("-706223743", new Object[]{this, cancelable});
            }
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "785049783")) {
                return (Builder) surgeon.surgeon$dispatch("785049783", new Object[]{this, canceledOnTouchOutside});
            }
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1367511756")) {
                return (Builder) surgeon.surgeon$dispatch("-1367511756", new Object[]{this, title});
            }
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1641497088")) {
                return (Builder) surgeon.surgeon$dispatch("1641497088", new Object[]{this, message});
            }
            this.message = message;
            return this;
        }

        public Builder setButtonListener(DialogInterface.OnClickListener buttonListener) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "311013021")) {
                return (Builder) surgeon.surgeon$dispatch("311013021", new Object[]{this, buttonListener});
            }
            this.buttonListener = buttonListener;
            return this;
        }

        public Builder setButtonText(CharSequence buttonText) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2059839428")) {
                return (Builder) surgeon.surgeon$dispatch("2059839428", new Object[]{this, buttonText});
            }
            this.buttonText = buttonText;
            return this;
        }

        /**
         * Builds and shows a new dialog but keeps no reference to it, so afterwards the dialog can
         * only be reached through the DialogInterface handed to the button listener.
         */
        public void show() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "153532485")) {
                surgeon.surgeon$dispatch("153532485", new Object[]{this});
                return;
            }
            create().show();
        }
    }

    /**
     * Unless the surgeon handler takes over, this is the same as calling new Builder(context).
     */
    public static Builder createBuilder(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1184551974")) {
            return (Builder) surgeon.surgeon$dispatch("1184551974", new Object[]{context});
        }
        return new Builder(context);
    }

    @Override
    public void dismiss() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1474200761")) {
            surgeon.surgeon$dispatch("-1474200761", new Object[]{this});
            return;
        }
        // Any exception from Dialog.dismiss is caught and dropped, so callers never see a failure
        // from dismissing.
        try {
            super.dismiss();
        } catch (Exception ignored) {
        }
    }
}
