/*
 * Pairs one matched message with the spans to highlight in it, each span a start and a length as
 * defined in AIMSearchHighlightRange; both fields are public and kept exactly as given.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;

public final class AIMPubSearchChatResult implements Serializable {
    private static final long serialVersionUID = 7269392635615068841L;

    public AIMPubSearchChatResult(
            AIMPubMessage message,
            ArrayList<AIMSearchHighlightRange> ranges)
    {
        this.message = message;
        this.ranges = ranges;
    }

    /**
     * Leaves message and ranges null until they are assigned.
     */
    public AIMPubSearchChatResult() {
    }

    public AIMPubMessage getMessage() {
        return message;
    }

    /**
     * Returns the stored list, not a copy.
     */
    public ArrayList<AIMSearchHighlightRange> getRanges() {
        return ranges;
    }

    @Override
    public String toString() {
        return "AIMPubSearchChatResult{" +
                "message=" + message +
                "," + "ranges=" + ranges +
                "}";
    }


    public AIMPubMessage message;

    public ArrayList<AIMSearchHighlightRange> ranges;
}
