/*
 * Declares registration of three kinds of callbacks for sync traffic. Package data handlers and
 * business event listeners are keyed by an int business type, and topic event listeners are keyed
 * by a topic string. Each add has a matching remove that takes the same key and object, and all
 * six report a boolean. The private CppProxy forwards every call with its native handle and
 * returns the native result unchanged. It refuses a zero handle and releases that handle once,
 * through djinniPrivateDestroy or finalize.
 */
package com.alibaba.dingpaas.base;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DPSSyncService
{
    /**
     * bizType is an int here, while DPSSyncProtocolInfo stores it as a long. A stored value above
     * Integer.MAX_VALUE therefore has to be narrowed before it can be passed in.
     */
    abstract public boolean addSyncDataHandler(int bizType, DPSSyncPlusPackageDataHandler handler);

    abstract public boolean removeSyncDataHandler(int bizType, DPSSyncPlusPackageDataHandler handler);

    abstract public boolean addSyncTopicEventListener(String topic, DPSSyncPlusTopicEventListener listener);

    abstract public boolean removeSyncTopicEventListener(String topic, DPSSyncPlusTopicEventListener listener);

    abstract public boolean addSyncBizEventListener(int bizType, DPSSyncPlusBizEventListener listener);

    abstract public boolean removeSyncBizEventListener(int bizType, DPSSyncPlusBizEventListener listener);

    /**
     * Handlers and listeners are forwarded as Java object references. The proxy keeps no
     * collection of them, so all registration state is held on the native side.
     */
    private static final class CppProxy extends DPSSyncService
    {
        private final long nativeRef;
        /**
         * Once-only release flag. Because getAndSet is atomic, concurrent destroy calls still
         * trigger a single nativeDestroy.
         */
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
        public boolean addSyncDataHandler(int bizType, DPSSyncPlusPackageDataHandler handler)
        {
            // The boolean comes straight from the native call, with no adaptation on the Java
            // side. The same is true for the five methods below.
            return addSyncDataHandlerNative(this.nativeRef, bizType, handler);
        }
        private native boolean addSyncDataHandlerNative(long _nativeRef, int bizType, DPSSyncPlusPackageDataHandler handler);

        @Override
        public boolean removeSyncDataHandler(int bizType, DPSSyncPlusPackageDataHandler handler)
        {
            return removeSyncDataHandlerNative(this.nativeRef, bizType, handler);
        }
        private native boolean removeSyncDataHandlerNative(long _nativeRef, int bizType, DPSSyncPlusPackageDataHandler handler);

        @Override
        public boolean addSyncTopicEventListener(String topic, DPSSyncPlusTopicEventListener listener)
        {
            // The topic is passed as given. A null or empty topic is not rejected here.
            return addSyncTopicEventListenerNative(this.nativeRef, topic, listener);
        }
        private native boolean addSyncTopicEventListenerNative(long _nativeRef, String topic, DPSSyncPlusTopicEventListener listener);

        @Override
        public boolean removeSyncTopicEventListener(String topic, DPSSyncPlusTopicEventListener listener)
        {
            return removeSyncTopicEventListenerNative(this.nativeRef, topic, listener);
        }
        private native boolean removeSyncTopicEventListenerNative(long _nativeRef, String topic, DPSSyncPlusTopicEventListener listener);

        @Override
        public boolean addSyncBizEventListener(int bizType, DPSSyncPlusBizEventListener listener)
        {
            return addSyncBizEventListenerNative(this.nativeRef, bizType, listener);
        }
        private native boolean addSyncBizEventListenerNative(long _nativeRef, int bizType, DPSSyncPlusBizEventListener listener);

        @Override
        public boolean removeSyncBizEventListener(int bizType, DPSSyncPlusBizEventListener listener)
        {
            return removeSyncBizEventListenerNative(this.nativeRef, bizType, listener);
        }
        private native boolean removeSyncBizEventListenerNative(long _nativeRef, int bizType, DPSSyncPlusBizEventListener listener);

        /**
         * Frees the native object. It is reached only through the guarded djinniPrivateDestroy.
         */
        private native void nativeDestroy(long nativeRef);
    }
}
