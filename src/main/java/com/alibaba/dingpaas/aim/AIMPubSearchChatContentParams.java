/*
 * Holds the query for a content search, taken by both searchConversationByContent and
 * searchChatContent in AIMPubSearchService: a keyword, a paging offset and limit, a time window,
 * sort and highlight flags, and optional filter lists. Callers either pass every value to the full
 * constructor or start from the no-argument defaults and then assign the public fields. Nothing
 * here validates or copies the values, so whatever the caller sets is exactly what the search
 * receives.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;

public final class AIMPubSearchChatContentParams implements Serializable {
    /**
     * Fixed serialization id; changing it makes previously serialized instances of this class fail
     * to deserialize.
     */
    private static final long serialVersionUID = 4550579164564600656L;

    /**
     * Stores every argument unchanged, list references included, so later edits to a passed list
     * show through this object; null lists stay null.
     */
    public AIMPubSearchChatContentParams(
            String keyword,
            int offset,
            int maxNum,
            long startTime,
            long endTime,
            boolean isAutoHighlight,
            boolean isAsc,
            ArrayList<AIMMsgContentType> supportMsgTypes,
            ArrayList<Integer> supportSubTypes,
            ArrayList<String> bizTags,
            ArrayList<String> appCids,
            ArrayList<String> senderIds)
    {
        this.keyword = keyword;
        this.offset = offset;
        this.maxNum = maxNum;
        this.startTime = startTime;
        this.endTime = endTime;
        this.isAutoHighlight = isAutoHighlight;
        this.isAsc = isAsc;
        this.supportMsgTypes = supportMsgTypes;
        this.supportSubTypes = supportSubTypes;
        this.bizTags = bizTags;
        this.appCids = appCids;
        this.senderIds = senderIds;
    }

    /**
     * Defaults are offset 0, maxNum 20, a time window from 0 to Long.MAX_VALUE that excludes no
     * timestamp, highlighting on and ascending order; keyword and all five lists stay null rather
     * than empty.
     */
    public AIMPubSearchChatContentParams() {
        this.offset = 0;
        this.maxNum = 20;
        this.startTime = 0L;
        this.endTime = Long.MAX_VALUE;
        this.isAutoHighlight = true;
        this.isAsc = true;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getOffset() {
        return offset;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean getIsAutoHighlight() {
        return isAutoHighlight;
    }

    public boolean getIsAsc() {
        return isAsc;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this object.
     */
    public ArrayList<AIMMsgContentType> getSupportMsgTypes() {
        return supportMsgTypes;
    }

    public ArrayList<Integer> getSupportSubTypes() {
        return supportSubTypes;
    }

    public ArrayList<String> getBizTags() {
        return bizTags;
    }

    public ArrayList<String> getAppCids() {
        return appCids;
    }

    public ArrayList<String> getSenderIds() {
        return senderIds;
    }

    @Override
    public String toString() {
        // Lists print through ArrayList's own toString, and a null keyword or list prints as the
        // word null.
        return "AIMPubSearchChatContentParams{" +
                "keyword=" + keyword +
                "," + "offset=" + offset +
                "," + "maxNum=" + maxNum +
                "," + "startTime=" + startTime +
                "," + "endTime=" + endTime +
                "," + "isAutoHighlight=" + isAutoHighlight +
                "," + "isAsc=" + isAsc +
                "," + "supportMsgTypes=" + supportMsgTypes +
                "," + "supportSubTypes=" + supportSubTypes +
                "," + "bizTags=" + bizTags +
                "," + "appCids=" + appCids +
                "," + "senderIds=" + senderIds +
                "}";
    }


    /**
     * Public and non-final, so callers can overwrite any value after construction, bypassing both
     * constructors.
     */
    public String keyword;

    public int offset;

    public int maxNum;

    public long startTime;

    public long endTime;

    public boolean isAutoHighlight;

    public boolean isAsc;

    public ArrayList<AIMMsgContentType> supportMsgTypes;

    public ArrayList<Integer> supportSubTypes;

    public ArrayList<String> bizTags;

    public ArrayList<String> appCids;

    public ArrayList<String> senderIds;
}
