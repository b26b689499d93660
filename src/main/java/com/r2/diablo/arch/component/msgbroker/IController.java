package com.r2.diablo.arch.component.msgbroker;

import android.os.Bundle;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

/**
 * Handles the messages its class registers. A permanent controller is made once and kept; any
 * other is made anew for each message.
 */
public interface IController extends IModuleComponent {
    void handleMessage(String message, Bundle data, IResultListener resultListener);

    Bundle handleMessageSync(String message, Bundle data);

    boolean isPermanent();

    void onInit();
}
