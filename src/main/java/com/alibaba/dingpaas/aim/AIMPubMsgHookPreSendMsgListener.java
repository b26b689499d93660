/*
 * Defines the callback around a hooked send, which reports a start, media send progress, success
 * with the pre-send result and an abort flag, or failure with an error. The nested CppProxy
 * implements it by passing each call, with its native handle, to native code, so Java code can
 * report to a native listener.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 发消息的hook监听器
 */
public abstract class AIMPubMsgHookPreSendMsgListener {
    /**
     * _预发送成功回调
     */
    public abstract void onSuccess(AIMPubMsgHookPreSendMsgResult result, boolean isAborted);

    /**
     * _预发送失败回调
     */
    public abstract void onFailure(DPSError error);

    /**
     * _发送媒体的进度
     */
    public abstract void onProgress(double progress);

    /**
     * _开始
     */
    public abstract void onStart();

    private static final class CppProxy extends AIMPubMsgHookPreSendMsgListener
    {
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private final long nativeRef;
        /**
         * A zero handle is refused, so each proxy always wraps a nonzero native reference.
         */
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void djinniPrivateDestroy()
        {
            // The atomic flag lets the native side be released only once, whether by an explicit
            // call or by finalize.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws Throwable
        {
            djinniPrivateDestroy();
            super.finalize();
        }

        @Override
        public void onSuccess(AIMPubMsgHookPreSendMsgResult result, boolean isAborted)
        {
            // Passes the result object and abort flag straight to native code without checks on
            // the Java side.
            onSuccessNative(this.nativeRef, result, isAborted);
        }
        private native void onSuccessNative(long nativeRef, AIMPubMsgHookPreSendMsgResult result, boolean isAborted);

        @Override
        public void onFailure(DPSError error)
        {
            onFailureNative(this.nativeRef, error);
        }
        private native void onFailureNative(long nativeRef, DPSError error);

        @Override
        public void onProgress(double progress)
        {
            // The progress value is forwarded unchanged; its range is not checked here.
            onProgressNative(this.nativeRef, progress);
        }
        private native void onProgressNative(long nativeRef, double progress);

        @Override
        public void onStart()
        {
            onStartNative(this.nativeRef);
        }
        private native void onStartNative(long nativeRef);

        private native void nativeDestroy(long nativeRef);
    }
}
