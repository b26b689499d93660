/*
 * Declares a listener registry with add, remove and remove-all, and a private CppProxy that
 * forwards each call with its native handle. For add and remove, the proxy returns the native
 * boolean. It refuses a zero handle and frees the native object at most once, from
 * djinniPrivateDestroy or finalize.
 */
package com.alibaba.dingpaas.base;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DPSUtService
{
    abstract public boolean addListener(DPSUtListener listener);

    abstract public boolean removeListener(DPSUtListener listener);

    /**
     * Unlike add and remove, this returns nothing, so callers cannot tell whether any listeners
     * were present.
     */
    abstract public void removeAllListeners();

    private static final class CppProxy extends DPSUtService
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
        public boolean addListener(DPSUtListener listener)
        {
            // Null or duplicate listeners are not filtered here. Native code decides how to handle
            // them and reports through the boolean.
            return addListenerNative(this.nativeRef, listener);
        }
        private native boolean addListenerNative(long _nativeRef, DPSUtListener listener);

        @Override
        public boolean removeListener(DPSUtListener listener)
        {
            return removeListenerNative(this.nativeRef, listener);
        }
        private native boolean removeListenerNative(long _nativeRef, DPSUtListener listener);

        @Override
        public void removeAllListeners()
        {
            removeAllListenersNative(this.nativeRef);
        }
        private native void removeAllListenersNative(long _nativeRef);

        /**
         * Frees the native object. It is called only after the destroyed flag has been set.
         */
        private native void nativeDestroy(long nativeRef);
    }
}
