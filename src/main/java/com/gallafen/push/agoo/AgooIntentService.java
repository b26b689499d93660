/*
 * Turns push registration, error, message and unregistration callbacks into in-app broadcasts and
 * logs each one. Creation and destruction are logged with the process id and the instance, which
 * shows which process and object served a callback. The base class is abstract, so a concrete
 * subclass must be declared for the push SDK to start. Every broadcast is limited to this app's
 * own package, so only receivers in that package get it.
 */
package com.gallafen.push.agoo;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

import com.taobao.agoo.TaobaoBaseIntentService;

/**
 * Each callback is forwarded as a broadcast with action "com.gallafen.gcmall.agoopush" and a "command"
 * extra, which AgooMessageReceiver reads.
 */
public abstract class AgooIntentService extends TaobaoBaseIntentService {
    @Override
    public void onCreate() {
        super.onCreate();
        AgooLogger.info("AgooIntentService onCreate pid=" + Process.myPid() + ", this=" + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AgooLogger.info("AgooIntentService onDestroy pid=" + Process.myPid() + ", this=" + this);
    }

    /**
     * 注册成功时会触发该方法
     *
     * @param context 上下文
     * @param deviceToken 注册成功后的令牌
     */
    @Override
    protected void onRegistered(Context context, String deviceToken) {
        AgooLogger.info("AgooIntentService onRegistered " + deviceToken);

        Intent intent = new Intent("com.gallafen.gcmall.agoopush");
        // Receivers branch on this value. The token travels under "device_id" in both the
        // registration and unregistration broadcasts.
        intent.putExtra("command", "registered");
        intent.putExtra("device_id", deviceToken);
        // Limiting the broadcast to this package keeps the device token from reaching other
        // installed apps.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 注册失败时会触发该方法
     *
     * @param context 上下文
     * @param errorId 失败信息
     */
    @Override
    protected void onError(final Context context, String errorId) {
        // The thread name is logged because this callback may arrive off the main thread.
        AgooLogger.error("AgooIntentService onError [current-thread-name:"
                + Thread.currentThread().getName() + "][" + errorId + "]");

        Intent intent = new Intent("com.gallafen.gcmall.agoopush");
        intent.putExtra("command", "error");
        // The failure text from the SDK is passed through unchanged under "error_id".
        intent.putExtra("error_id", errorId);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 消息体不为空时，以广播形式转发给 AgooMessageReceiver
     *
     * @param context 上下文
     * @param intent  消息
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        String message = intent.getStringExtra("body");
        AgooLogger.info("AgooIntentService onMessage pid " + Process.myPid());
        AgooLogger.info("AgooIntentService onMessage intent extras: " + intent.getExtras());

        // A missing or empty "body" extra means no broadcast is sent at all, and the push is only
        // logged.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        Intent broadcastIntent = new Intent("com.gallafen.gcmall.agoopush");
        // Every extra of the incoming push is copied first. For example, a push with body "x"
        // becomes a broadcast that carries body "x" plus its other extras.
        broadcastIntent.putExtras(intent);
        // This is set after the copy so it overwrites any "command" extra that the push itself
        // carried. Receivers then always see "message" here.
        broadcastIntent.putExtra("command", "message");
        broadcastIntent.setPackage(context.getPackageName());
        context.sendBroadcast(broadcastIntent);
    }

    /**
     * 反注册成功时会触发该方法
     *
     * @param context 上下文
     * @param deviceToken 注册成功后的令牌
     */
    @Override
    protected void onUnregistered(Context context, String deviceToken) {
        AgooLogger.info("AgooIntentService onUnregistered " + deviceToken);

        Intent intent = new Intent("com.gallafen.gcmall.agoopush");
        // Uses the same "device_id" key as the registration broadcast, so a receiver can read the
        // token the same way for both.
        intent.putExtra("command", "unregistered");
        intent.putExtra("device_id", deviceToken);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
