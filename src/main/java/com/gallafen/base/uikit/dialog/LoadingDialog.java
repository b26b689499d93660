/*
 * A fixed-size loading dialog whose constructor inflates the layout from getLayoutId() into a
 * window 120 by 120 dp, centred on screen, that ignores touches outside it. Each method first asks
 * InstrumentAPI whether a handler is registered in $surgeonFlag under its key. If so, the call and
 * its result go through surgeon$dispatch; otherwise the local body runs.
 */
package com.gallafen.base.uikit.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.base.common.DensityUtils;

import keyboard.BaseDialog;
import keyboard.ErrorMessages;
import keyboard.InputBoxListener;

public class LoadingDialog extends BaseDialog {
    private static transient ISurgeon $surgeonFlag;

    public LoadingDialog(@NonNull Context context) {
        super(context, InputBoxListener.loadingTheme);
        setCanceledOnTouchOutside(false);

        // getLayoutId() is called from the constructor, so a subclass override runs before that
        // subclass's own fields are set.
        View viewContent = LayoutInflater.from(context).inflate(getLayoutId(), null, false);
        setContentView(viewContent);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width and height use the same dp value, so the box stays square whatever the size of the
        // inflated content.
        layoutParams.width = DensityUtils.dp2px(120d, context);
        layoutParams.height = DensityUtils.dp2px(120d, context);
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }

    protected int getLayoutId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "637010568")) {
            return (Integer) surgeon.surgeon$dispatch("637010568", new Object[]{this});
        } else {
            return ErrorMessages.loadingLayout;
        }
    }

    public void setMessage(String message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1906539885")) {
            surgeon.surgeon$dispatch("-1906539885", new Object[]{this, message});
        } else {
            TextUtils.isEmpty(message);
        }
    }
}
