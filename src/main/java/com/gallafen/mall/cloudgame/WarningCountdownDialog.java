/*
 * Shows a non-cancelable warning that displays the message from a CloudGameInfo above a countdown
 * line, which refreshes once a second while the dialog is visible. show displays the dialog and
 * then calls refreshCountdown. That method writes info.remainingTime() into the countdown view and
 * posts itself again through ThreadUtils after 1000 ms. Before each refresh it checks the
 * dismissed flag, which dismiss sets, and isShowing, so the chain stops once the confirm button or
 * any other caller dismisses the dialog.
 */
package com.gallafen.mall.cloudgame;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.mall.cloudgame.api.CloudGameInfo;
import com.r2.diablo.arch.library.base.util.ViewUtils;

import java.text.SimpleDateFormat;

import threading.ThreadUtils;

public class WarningCountdownDialog extends Dialog {
    private static transient ISurgeon $surgeonFlag;
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss");
    private final TextView countdownView;
    /**
     * Set by dismiss and never cleared, so after a dismissal the countdown does not restart even
     * if show is called again.
     */
    private boolean dismissed;
    private final CloudGameInfo info;

    public WarningCountdownDialog(Context context, CloudGameInfo info) {
        super(context, CloudGameStyles.dialogTheme);
        this.info = info;
        setContentView(CloudGameLayouts.warningDialogLayout);
        Window window = getWindow();
        window.setDimAmount(0.1f);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewUtils.dipToPxInt(270.0f);
        window.setAttributes(params);

        TextView messageView = findViewById(CloudGameIds.tvMessage);
        messageView.setText(info.warningMessage);
        countdownView = findViewById(CloudGameIds.tvCountdown);

        // Back presses and outside touches are both disabled, so the user closes the dialog with
        // the confirm button, which calls dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        findViewById(CloudGameIds.btnConfirm).setOnClickListener(new View.OnClickListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onClick(View v) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-353821422")) {
                    surgeon.surgeon$dispatch("-353821422", new Object[]{this, v});
                    return;
                }
                dismiss();
            }
        });
    }

    private void refreshCountdown() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-344165887")) {
            surgeon.surgeon$dispatch("-344165887", new Object[]{this});
            return;
        }
        // Checked on every tick, so a post that fires after dismissal returns without rescheduling
        // itself.
        if (dismissed || !isShowing()) {
            return;
        }
        countdownView.setText("剩余时间: " + info.remainingTime());
        // Re-schedules itself every second until the dialog is dismissed
        ThreadUtils.postDelayed(1000L, WarningCountdownDialog.this::refreshCountdown);
    }

    @Override
    public void dismiss() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2003517682")) {
            surgeon.surgeon$dispatch("2003517682", new Object[]{this});
            return;
        }
        try {
            super.dismiss();
        } catch (Exception ignored) {
        }
        // Set after super.dismiss even when that call throws, because the exception is swallowed,
        // so the countdown chain still stops.
        dismissed = true;
    }

    @Override
    public void show() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-167353231")) {
            surgeon.surgeon$dispatch("-167353231", new Object[]{this});
            return;
        }
        // super.show must run first: refreshCountdown returns at once while isShowing is false, so
        // reversing these two calls would stop the countdown from ever starting.
        super.show();
        refreshCountdown();
    }
}
