/*
 * Query for searchGroupByGroupNick: a keyword, a paging offset and limit, and a sort direction.
 * Unlike the content-search parameters, it does not implement Serializable.
 */
package com.alibaba.dingpaas.aim;

public final class AIMSearchGroupByGroupNickParams {

    /**
     * Stores the arguments unchanged with no range checks, so a negative offset or maxNum goes
     * straight to the search.
     */
    public AIMSearchGroupByGroupNickParams(
            String keyword,
            int offset,
            int maxNum,
            boolean isAsc)
    {
        this.keyword = keyword;
        this.offset = offset;
        this.maxNum = maxNum;
        this.isAsc = isAsc;
    }

    /**
     * Defaults are offset 0, maxNum 20 and ascending order; keyword stays null.
     */
    public AIMSearchGroupByGroupNickParams() {
        this.offset = 0;
        this.maxNum = 20;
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

    public boolean getIsAsc() {
        return isAsc;
    }

    @Override
    public String toString() {
        return "AIMSearchGroupByGroupNickParams{" +
                "keyword=" + keyword +
                "," + "offset=" + offset +
                "," + "maxNum=" + maxNum +
                "," + "isAsc=" + isAsc +
                "}";
    }


    public String keyword;

    public int offset;

    public int maxNum;

    public boolean isAsc;
}
