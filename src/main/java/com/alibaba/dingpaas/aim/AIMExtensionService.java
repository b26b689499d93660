/*
 * Declares an abstract service for lite-message events: deletion, receipt of a batch, setting a
 * conversation's last message and setting its red-point count. Each method returns void and
 * reports its outcome only through the callback object passed last. The nested CppProxy implements
 * every method by passing its stored native handle, plus the arguments unchanged, to a matching
 * native method, so the Java side does no work of its own. That handle is fixed in the constructor
 * and released at most once, either by an explicit djinniPrivateDestroy call or during
 * finalization.
 */
package com.alibaba.dingpaas.aim;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AIMExtensionService {
    public abstract void handleDeletedLiteMessage(String conversationId, String msgId, long msgSeq, AIMMessageDeletionCallback completion);

    public abstract void handleReceivedLiteMessage(ArrayList<AIMPubLiteMessage> msgList, AIMReceivedLiteMessageCallback completion);

    public abstract void setLastMsg(String conversationId, AIMPubLiteMessage msg, AIMSetLastMsgCallback completion);

    public abstract void setRedPoint(String conversationId, int count, AIMSetRedPointCallback completion);

    /**
     * The proxy's only state is the native handle and the flag that guards its release; every
     * overridden method is a one-line forward.
     */
    private static final class CppProxy extends AIMExtensionService
    {
        /**
         * Guards the native release so it runs only once, even when djinniPrivateDestroy is called
         * explicitly and then again from finalize, or from two threads at the same moment.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private final long nativeRef;

        private native void nativeDestroy(long nativeRef);
        public void djinniPrivateDestroy()
        {
            // getAndSet swaps in true and returns the old value in one atomic step, so only the
            // first caller sees false and reaches nativeDestroy; every later caller sees true and
            // does nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            // Covers proxies that were never destroyed explicitly; if they were, the flag makes
            // this call a no-op.
            djinniPrivateDestroy();
            super.finalize();
        }

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected at construction, so the forwarding methods can pass
            // nativeRef on without checking it.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void handleDeletedLiteMessageNative(long _nativeRef, String conversationId, String msgId, long msgSeq, AIMMessageDeletionCallback completion);

        @Override
        public void handleDeletedLiteMessage(String conversationId, String msgId, long msgSeq, AIMMessageDeletionCallback completion)
        {
            // msgSeq is passed as a 64-bit long, so sequence values above the int range reach
            // native code intact.
            handleDeletedLiteMessageNative(this.nativeRef, conversationId, msgId, msgSeq, completion);
        }
        private native void handleReceivedLiteMessageNative(long _nativeRef, ArrayList<AIMPubLiteMessage> msgList, AIMReceivedLiteMessageCallback completion);

        @Override
        public void handleReceivedLiteMessage(ArrayList<AIMPubLiteMessage> msgList, AIMReceivedLiteMessageCallback completion)
        {
            handleReceivedLiteMessageNative(this.nativeRef, msgList, completion);
        }
        private native void setLastMsgNative(long _nativeRef, String conversationId, AIMPubLiteMessage msg, AIMSetLastMsgCallback completion);

        @Override
        public void setLastMsg(String conversationId, AIMPubLiteMessage msg, AIMSetLastMsgCallback completion)
        {
            setLastMsgNative(this.nativeRef, conversationId, msg, completion);
        }
        private native void setRedPointNative(long _nativeRef, String conversationId, int count, AIMSetRedPointCallback completion);

        @Override
        public void setRedPoint(String conversationId, int count, AIMSetRedPointCallback completion)
        {
            setRedPointNative(this.nativeRef, conversationId, count, completion);
        }
    }
}
