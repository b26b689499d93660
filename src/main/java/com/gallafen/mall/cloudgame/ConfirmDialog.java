/*
 * Shows a two-button confirmation dialog configured through the nested Builder. The Builder only
 * collects the title, button texts, cancel flags and one click listener. The constructor reads
 * them back through the Builder's static getters, sizes the window to 70% of screen width, hides
 * each button whose text is empty and re-centres a lone remaining button. Both buttons report to
 * the single DialogInterface listener with BUTTON_NEGATIVE or BUTTON_POSITIVE, and a click does
 * not close the dialog by itself, so the listener must call dismiss when needed.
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

import com.r2.diablo.arch.library.base.util.ScreenUtils;
import com.r2.diablo.arch.library.base.util.ViewDensityUtil;

/**
 * 二次确认框
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Builder builder) {
        super(Builder.getContext(builder), CloudGameStyles.dialogStyle);
        setContentView(CloudGameLayouts.confirmDialogLayout);

        Window window = getWindow();
        // 半透背景
        window.setDimAmount(0.3f);
        WindowManager.LayoutParams params = window.getAttributes();
        // On a 1080 px wide screen the dialog is 756 px wide, and the int cast truncates any
        // fraction.
        params.width = (int) (ScreenUtils.getScreenWidth() * 0.7f);
        window.setAttributes(params);

        TextView titleTextView = findViewById(CloudGameIds.titleText);
        TextView negativeTextView = findViewById(CloudGameIds.negativeButton);
        TextView positiveTextView = findViewById(CloudGameIds.positiveButton);

        // Both flags stay false unless the Builder setters are called, so back presses and outside
        // touches then leave the dialog open.
        setCancelable(Builder.getCancelable(builder));
        setCanceledOnTouchOutside(Builder.getCanceledOnTouchOutside(builder));
        // A null title or button text shows as empty, and an empty button text hides that button
        // below.
        titleTextView.setText(Builder.getTitle(builder));
        negativeTextView.setText(Builder.getNegativeText(builder));
        positiveTextView.setText(Builder.getPositiveText(builder));

        // Stays null when both buttons or neither has text, so only a single visible button is
        // restyled.
        TextView orphanTextView = null;
        if (TextUtils.isEmpty(negativeTextView.getText())) {
            negativeTextView.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(positiveTextView.getText())) {
                orphanTextView = positiveTextView;
            }
        }

        if (TextUtils.isEmpty(positiveTextView.getText())) {
            positiveTextView.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(negativeTextView.getText())) {
                orphanTextView = negativeTextView;
            }
        }

        // The cast assumes the buttons sit in a LinearLayout; zero weight, wrap content and a 100
        // dp minimum width stop the lone button from stretching across the row.
        if (orphanTextView != null) {
            // 只有一个视图，样式改下，居中显示
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) orphanTextView.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.weight = 0;
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            orphanTextView.setMinWidth(ViewDensityUtil.dpToPxInt(100f));
        }

        final DialogInterface.OnClickListener listener = Builder.getListener(builder);
        // With no listener, any click handler already on the buttons is cleared, so taps do
        // nothing.
        if (listener == null) {
            negativeTextView.setOnClickListener(null);
            positiveTextView.setOnClickListener(null);
        } else {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared handler tells the buttons apart by view identity to pick the
                    // matching DialogInterface constant.
                    if (v == negativeTextView) {
                        listener.onClick(ConfirmDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    } else if (v == positiveTextView) {
                        listener.onClick(ConfirmDialog.this, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            };
            negativeTextView.setOnClickListener(onClickListener);
            positiveTextView.setOnClickListener(onClickListener);
        }
    }

    public static Builder createBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener listener;
        private boolean cancelable;
        private boolean canceledOnTouchOutside;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setOnClickListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ConfirmDialog create() {
            return new ConfirmDialog(this);
        }

        /**
         * Builds a fresh dialog on each call and does not return it, so the caller keeps no
         * reference it could dismiss later.
         */
        public void show() {
            create().show();
        }

        /**
         * These static accessors are how the dialog constructor reads the Builder's private
         * fields.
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

        static CharSequence getPositiveText(Builder builder) {
            return builder.positiveText;
        }

        static CharSequence getNegativeText(Builder builder) {
            return builder.negativeText;
        }

        static Context getContext(Builder builder) {
            return builder.context;
        }

        static DialogInterface.OnClickListener getListener(Builder builder) {
            return builder.listener;
        }

    }

    @Override
    public void dismiss() {
        // An exception from the framework dismiss is swallowed, so callers never see dismiss fail.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }
}
