/*
 * Declares a two-outcome acknowledgement, success or failure with a description, and a private
 * CppProxy that forwards each outcome to native code through its handle. As in the other proxies,
 * a zero handle is refused, and nativeDestroy runs at most once, through djinniPrivateDestroy or
 * finalize.
 */
package com.alibaba.dingpaas.base;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DPSSyncPlusAck
{
    abstract public void onSuccess();

    abstract public void onFailed(String description);

    private static final class CppProxy extends DPSSyncPlusAck
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0L) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void djinniPrivateDestroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        protected void finalize() throws Throwable
        {
            djinniPrivateDestroy();
            super.finalize();
        }

        @Override
        public void onSuccess()
        {
            onSuccessNative(this.nativeRef);
        }
        private native void onSuccessNative(long _nativeRef);

        @Override
        public void onFailed(String description)
        {
            // The description string is passed unchanged, including a null value.
            onFailedNative(this.nativeRef, description);
        }
        private native void onFailedNative(long _nativeRef, String description);

        private native void nativeDestroy(long nativeRef);
    }
}
