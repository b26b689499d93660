package com.r2.diablo.arch.componnent.gundamx.core;

/** Receives the notifications it registered for with Environment.registerNotification. */
public interface INotify {
    void onNotify(Notification2 notification);
}
