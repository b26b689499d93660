/*
 * Gives Java access to a natively implemented IM module: static methods fetch module info and a
 * named module instance from native code, and an instance hands out the conversation, extension,
 * group, media, message, search and trace services and accepts a message-service hook. The nested
 * CppProxy holds a native handle that every instance call forwards to native code, and releases
 * that handle once, through djinniPrivateDestroy or finalization.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSModuleInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AIMPubModule Aim 模块
 */
public abstract class AIMPubModule {
    /**
     * _模块信息
     */
    public static DPSModuleInfo getModuleInfo() {
        // Delegates to the static native method on CppProxy; no Java state is involved.
        return CppProxy.getModuleInfo();
    }

    /**
     * 获取 Aim 模块的实例对象
     */
    public static AIMPubModule getModuleInstance(String moduleName) {
        return CppProxy.getModuleInstance(moduleName);
    }

    /**
     * _会话服务接口
     */
    public abstract AIMPubConvService getConvService();

    /**
     * _扩展服务
     */
    public abstract AIMExtensionService getExtensionService();

    /**
     * _群组服务类
     */
    public abstract AIMPubGroupService getGroupService();

    /**
     * _媒体服务类
     */
    public abstract AIMMediaService getMediaService();

    /**
     * _消息服务类
     */
    public abstract AIMPubMsgService getMsgService();

    /**
     * _搜索服务类
     */
    public abstract AIMPubSearchService getSearchService();

    /**
     * _跟踪服务类
     */
    public abstract AIMTraceService getTraceService();

    /**
     * In CppProxy this forwards the hook with the module's handle to native code; nothing is kept
     * on the Java side.
     */
    public abstract void setMsgServiceHook(AIMPubMsgServiceHook msgServiceHook);

    private static final class CppProxy extends AIMPubModule
    {
        /**
         * Set once the native handle has been released; it guards against releasing it twice.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private final long nativeRef;
        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected at construction, so every proxy starts with a nonzero
            // reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void djinniPrivateDestroy()
        {
            // getAndSet flips the flag atomically, so nativeDestroy runs at most once even when an
            // explicit call races finalize or another thread.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws Throwable
        {
            // Releases the native side when the proxy is collected if no explicit destroy came
            // first; finalization timing is up to the garbage collector, so prompt release needs
            // an explicit djinniPrivateDestroy call.
            djinniPrivateDestroy();
            super.finalize();
        }

        public static native DPSModuleInfo getModuleInfo();

        public static native AIMPubModule getModuleInstance(String moduleName);

        @Override
        public AIMPubConvService getConvService()
        {
            // Each service getter passes the stored handle to its native counterpart and returns
            // whatever object native code produces.
            return getConvServiceNative(this.nativeRef);
        }
        private native AIMPubConvService getConvServiceNative(long nativeRef);

        @Override
        public AIMExtensionService getExtensionService()
        {
            return getExtensionServiceNative(this.nativeRef);
        }
        private native AIMExtensionService getExtensionServiceNative(long nativeRef);

        @Override
        public AIMPubGroupService getGroupService()
        {
            return getGroupServiceNative(this.nativeRef);
        }
        private native AIMPubGroupService getGroupServiceNative(long nativeRef);

        @Override
        public AIMMediaService getMediaService()
        {
            return getMediaServiceNative(this.nativeRef);
        }
        private native AIMMediaService getMediaServiceNative(long nativeRef);

        @Override
        public AIMPubMsgService getMsgService()
        {
            return getMsgServiceNative(this.nativeRef);
        }
        private native AIMPubMsgService getMsgServiceNative(long nativeRef);

        @Override
        public AIMPubSearchService getSearchService()
        {
            return getSearchServiceNative(this.nativeRef);
        }
        private native AIMPubSearchService getSearchServiceNative(long nativeRef);

        @Override
        public AIMTraceService getTraceService()
        {
            return getTraceServiceNative(this.nativeRef);
        }
        private native AIMTraceService getTraceServiceNative(long nativeRef);

        @Override
        public void setMsgServiceHook(AIMPubMsgServiceHook msgServiceHook)
        {
            setMsgServiceHookNative(this.nativeRef, msgServiceHook);
        }
        private native void setMsgServiceHookNative(long nativeRef, AIMPubMsgServiceHook msgServiceHook);

        private native void nativeDestroy(long nativeRef);
    }
}
