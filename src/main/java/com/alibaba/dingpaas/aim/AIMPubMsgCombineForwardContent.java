/*
 * Wraps the list of forwarded records that makes up a combined-forward message; AIMPubMsgContent
 * holds it in combineForwardContent.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消息合并转发 参数
 */
public final class AIMPubMsgCombineForwardContent implements Serializable {
    private static final long serialVersionUID = -6899056405224562814L;

    //合并转发的消息内容
    public ArrayList<AIMPubMsgCombineForward> combineForward;

    public AIMPubMsgCombineForwardContent(
            ArrayList<AIMPubMsgCombineForward> combineForward) {

        // The list is kept by reference; a null or empty list is stored without checks.
        this.combineForward = combineForward;
    }

    public AIMPubMsgCombineForwardContent() {
    }


    public ArrayList<AIMPubMsgCombineForward> getCombineForward() {
        return combineForward;
    }

    @Override
    public String toString() {
        return "AIMPubMsgCombineForwardContent{" +
        "combineForward=" + combineForward +
        "}";
    }
}
