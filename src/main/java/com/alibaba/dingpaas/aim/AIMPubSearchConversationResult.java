/*
 * Describes one conversation matched by a content search, in the form delivered in the list passed
 * to AIMPubSearchConvByContentListener.onSuccess: the conversation itself, a message from it, and
 * highlight ranges. The full constructor stores all three references as given, the empty one
 * leaves them null, and the public fields can be reassigned afterward.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;

public final class AIMPubSearchConversationResult implements Serializable {
    private static final long serialVersionUID = -6237153974008607012L;

    public AIMPubSearchConversationResult(
            AIMPubConversation conversation,
            AIMPubMessage firstMessage,
            ArrayList<AIMSearchHighlightRange> ranges)
    {
        this.conversation = conversation;
        this.firstMessage = firstMessage;
        this.ranges = ranges;
    }

    public AIMPubSearchConversationResult() {
    }

    public AIMPubConversation getConversation() {
        return conversation;
    }

    public AIMPubMessage getFirstMessage() {
        return firstMessage;
    }

    /**
     * Returns the list object itself, so edits made through it change this result.
     */
    public ArrayList<AIMSearchHighlightRange> getRanges() {
        return ranges;
    }

    @Override
    public String toString() {
        return "AIMPubSearchConversationResult{" +
                "conversation=" + conversation +
                "," + "firstMessage=" + firstMessage +
                "," + "ranges=" + ranges +
                "}";
    }


    public AIMPubConversation conversation;

    public AIMPubMessage firstMessage;

    public ArrayList<AIMSearchHighlightRange> ranges;
}
