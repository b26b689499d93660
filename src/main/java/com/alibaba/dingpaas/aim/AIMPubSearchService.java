/*
 * Declares four searches: by group name, by group nick, by content grouped per conversation, and
 * over chat content. Each returns void and reports its outcome through a listener. The nested
 * CppProxy implements all four by holding a native handle and handing every call, with the same
 * parameter and listener objects, to a matching native method. The handle is released at most
 * once, either by an explicit djinniPrivateDestroy call or when the proxy is finalized.
 */
package com.alibaba.dingpaas.aim;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AIMPubSearchService {

    public abstract void searchGroupByName(AIMSearchGroupParams param, AIMPubSearchGroupByNameListener listener);

    public abstract void searchGroupByGroupNick(AIMSearchGroupByGroupNickParams param, AIMPubSearchGroupByNameListener listener);

    public abstract void searchConversationByContent(AIMPubSearchChatContentParams param, AIMPubSearchConvByContentListener listener);

    public abstract void searchChatContent(AIMPubSearchChatContentParams param, AIMPubSearchChatContentListener listener);

    // Forwards each call to the native object referenced by nativeRef.
    private static final class CppProxy extends AIMPubSearchService
    {
        /**
         * Checked to be nonzero at construction, then passed as the first argument to every native
         * call.
         */
        private final long nativeRef;
        /**
         * Starts false and becomes true once release has begun, so later release attempts do
         * nothing.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected here, so no native method is ever given it.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void djinniPrivateDestroy()
        {
            // getAndSet reads and sets the flag in one atomic step, so only the first caller sees
            // false and frees the handle, even across threads.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws java.lang.Throwable
        {
            // Frees the native object if the owner never called djinniPrivateDestroy; otherwise
            // the flag turns this call into a no-op.
            djinniPrivateDestroy();
            super.finalize();
        }
        private native void nativeDestroy(long nativeRef);

        @Override
        public void searchGroupByName(AIMSearchGroupParams param, AIMPubSearchGroupByNameListener listener)
        {
            searchGroupByNameNative(this.nativeRef, param, listener);
        }
        private native void searchGroupByNameNative(long nativeRef, AIMSearchGroupParams param, AIMPubSearchGroupByNameListener listener);

        @Override
        public void searchGroupByGroupNick(AIMSearchGroupByGroupNickParams param, AIMPubSearchGroupByNameListener listener)
        {
            searchGroupByGroupNickNative(this.nativeRef, param, listener);
        }
        private native void searchGroupByGroupNickNative(long nativeRef, AIMSearchGroupByGroupNickParams param, AIMPubSearchGroupByNameListener listener);

        @Override
        public void searchConversationByContent(AIMPubSearchChatContentParams param, AIMPubSearchConvByContentListener listener)
        {
            searchConversationByContentNative(this.nativeRef, param, listener);
        }
        private native void searchConversationByContentNative(long nativeRef, AIMPubSearchChatContentParams param, AIMPubSearchConvByContentListener listener);

        @Override
        public void searchChatContent(AIMPubSearchChatContentParams param, AIMPubSearchChatContentListener listener)
        {
            searchChatContentNative(this.nativeRef, param, listener);
        }
        private native void searchChatContentNative(long nativeRef, AIMPubSearchChatContentParams param, AIMPubSearchChatContentListener listener);
    }
}
