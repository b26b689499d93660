package com.r2.diablo.arch.component.msgbroker;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

/**
 * Hands a message to the controller that registered it: sendMessage and sendMessageForResult on
 * the main thread after the current work, sendMessageSync at once on the caller's thread. A
 * message that no controller registered is dropped (sync: null).
 */
public class MsgBroker {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ControllerCenter controllerCenter;

    public void setControllerCenter(ControllerCenter controllerCenter) {
        this.controllerCenter = controllerCenter;
    }

    public void sendMessage(String message, Bundle args) {
        sendMessageForResult(message, args, null);
    }

    public void sendMessageForResult(final String message, final Bundle args, final IResultListener resultListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IController controller = findController(message);
                if (controller != null) {
                    controller.handleMessage(message, args, resultListener);
                }
            }
        });
    }

    public Bundle sendMessageSync(String message) {
        return sendMessageSync(message, null);
    }

    public Bundle sendMessageSync(String message, Bundle args) {
        IController controller = findController(message);
        return controller == null ? null : controller.handleMessageSync(message, args);
    }

    private IController findController(String message) {
        return controllerCenter == null || message == null ? null : controllerCenter.getController(message);
    }
}
