/*
 * Shows a non-cancelable warning dialog whose countdown line refreshes once a second. show starts
 * updateCountdown, which writes the remaining time from the CloudGameInfo and re-posts itself
 * through MainThreadExecutor after 1000 ms. dismiss sets the flag that ends this loop.
 */
package com.gallafen.mall.cloudgame;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gallafen.mall.cloudgame.api.CloudGameInfo;
import com.r2.diablo.arch.library.base.util.ViewDensityUtil;

import java.text.SimpleDateFormat;

import executor.MainThreadExecutor;

public class CountdownDialog extends Dialog {

    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss");

    private final TextView countdownView;
    private final CloudGameInfo info;
    /**
     * Set by dismiss and never cleared, so showing the same instance again displays the dialog but
     * leaves the countdown text unchanged.
     */
    private boolean dismissed;

    public CountdownDialog(Context context, CloudGameInfo info) {
        super(context, CloudGameStyles.dialogStyle);
        this.info = info;
        setContentView(CloudGameLayouts.countdownDialogLayout);

        Window window = getWindow();
        // 半透背景
        window.setDimAmount(0.1f);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewDensityUtil.dpToPxInt(270f);
        window.setAttributes(params);

        TextView priceView = findViewById(CloudGameIds.warningText);
        priceView.setText(info.warningMessage);

        countdownView = findViewById(CloudGameIds.countdownText);

        // Back presses and outside touches are ignored, so only the close button or a dismiss call
        // from code closes it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        findViewById(CloudGameIds.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void updateCountdown() {
        // Checking isShowing as well stops the loop if the dialog is hidden without dismiss.
        if (dismissed || !isShowing()) {
            return;
        }

        countdownView.setText("剩余时间: " + info.remainingTime());
        MainThreadExecutor.postDelayed(1000L, () -> updateCountdown());
    }

    @Override
    public void show() {
        super.show();
        updateCountdown();
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
        // The flag is set after the try, so the loop ends even if the framework dismiss throws.
        dismissed = true;
    }
}
