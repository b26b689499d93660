/*
 * Models the paging fields a server response reports and builds them from a JSONObject. It also
 * tests whether another page can be fetched and moves the values through an Android Parcel.
 * Equality and hashing both cover all six int fields. The parcel writes and reads them in one
 * fixed order (size, currPage, totalPage, total, pageCount, nextPage), and both sides must keep
 * that order.
 */
package com.r2.diablo.arch.component.maso.core.network.net.model.paging;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.json.JSONObject;

/**
 * 分页信息模型类
 */

public class PageInfo implements Parcelable {

    // Hotfix dispatch hook, set at runtime by Surgeon
    private static transient ISurgeon $surgeonFlag;

    /**
     * Page numbers are 1-based; PageIndexPaging uses this as the fallback next page and as the
     * lower bound for a load-more.
     */
    public static final int FIRST_PAGE = 1;

    public int size;

    public int currPage;

    public int totalPage;

    public int total;

    public int pageCount;

    public int nextPage;

    /**
     * A null object gives null. Any key that is missing or not numeric becomes 0 through optInt.
     * Example: {"currPage":2,"nextPage":3} yields currPage 2, nextPage 3 and 0 for the other four
     * fields.
     */
    public static PageInfo parse(JSONObject jo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1156061949")) {
            return (PageInfo) surgeon.surgeon$dispatch("1156061949", new Object[]{jo});
        }
        PageInfo pageInfo;
        if (jo == null) {
            pageInfo = null;

        } else {
            pageInfo = new PageInfo();
            pageInfo.size = jo.optInt("size");
            pageInfo.currPage = jo.optInt("currPage");
            pageInfo.totalPage = jo.optInt("totalPage");
            pageInfo.total = jo.optInt("total");
            pageInfo.pageCount = jo.optInt("pageCount");
            pageInfo.nextPage = jo.optInt("nextPage");
        }

        return pageInfo;
    }

    public static boolean hasNext(PageInfo pageInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-5823953")) {
            return (Boolean) surgeon.surgeon$dispatch("-5823953", new Object[]{pageInfo});
        }
        // True only when nextPage is not -1, size is positive and pageCount is at least size.
        // Example: size 10, pageCount 10, nextPage 3 gives true. pageCount 7 gives false, and size
        // 0 gives false whatever the other fields are.
        return pageInfo != null && pageInfo.nextPage != -1 && pageInfo.pageCount >= pageInfo.size && pageInfo.size > 0;
    }

    @Override
    public boolean equals(Object o) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-349044846")) {
            return (Boolean) surgeon.surgeon$dispatch("-349044846", new Object[]{this, o});
        }
        if (this == o) {
            return true;
        }

        // Uses getClass rather than instanceof, so an instance of a subclass is never equal to a
        // plain PageInfo. The checks after this return false at the first field that differs.
        if (o != null && this.getClass() == o.getClass()) {
            PageInfo pageInfo = (PageInfo) o;
            if (this.currPage != pageInfo.currPage) {
                return false;

            } else if (this.totalPage != pageInfo.totalPage) {
                return false;

            } else if (this.total != pageInfo.total) {
                return false;

            } else if (this.pageCount != pageInfo.pageCount) {
                return false;

            } else if (this.size != pageInfo.size) {
                return false;

            } else {
                return this.nextPage == pageInfo.nextPage;
            }

        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1811720375")) {
            return (Integer) surgeon.surgeon$dispatch("-1811720375", new Object[]{this});
        }
        // Folds in the same six fields as equals with multiplier 31, so equal objects hash alike.
        // Int overflow just wraps.
        int result = this.currPage;
        result = 31 * result + this.totalPage;
        result = 31 * result + this.total;
        result = 31 * result + this.pageCount;
        result = 31 * result + this.size;
        result = 31 * result + this.nextPage;
        return result;
    }

    @Override
    public int describeContents() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-698971105")) {
            return (Integer) surgeon.surgeon$dispatch("-698971105", new Object[]{this});
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2068421260")) {
            surgeon.surgeon$dispatch("2068421260", new Object[]{this, dest, flags});
            return;
        }
        // This order must match createFromParcel exactly, or values land in the wrong fields when
        // read back.
        dest.writeInt(this.size);
        dest.writeInt(this.currPage);
        dest.writeInt(this.totalPage);
        dest.writeInt(this.total);
        dest.writeInt(this.pageCount);
        dest.writeInt(this.nextPage);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild PageInfo objects from a
     * Parcel.
     */
    public static final Creator<PageInfo> CREATOR = new Creator<PageInfo>() {

        @Override
        public PageInfo createFromParcel(Parcel in) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-183790083")) {
                // Inside the creator, this is the anonymous Creator, not a PageInfo.
                return (PageInfo) surgeon.surgeon$dispatch("-183790083", new Object[]{this, in});
            }
            PageInfo pageInfo = new PageInfo();
            pageInfo.size = in.readInt();
            pageInfo.currPage = in.readInt();
            pageInfo.totalPage = in.readInt();
            pageInfo.total = in.readInt();
            pageInfo.pageCount = in.readInt();
            pageInfo.nextPage = in.readInt();
            return pageInfo;

        }

        @Override
        public PageInfo[] newArray(int size) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-2136347876")) {
                return (PageInfo[]) surgeon.surgeon$dispatch("-2136347876", new Object[]{this, size});
            }
            // The array's slots start as null.
            return new PageInfo[size];
        }
    };
}
