/*
 * Holds the pagination state of a list response as seven ints and moves it through Android
 * Parcels. writeToParcel writes the seven fields in a fixed order, and the private Parcel
 * constructor, reached via CREATOR, reads them in that same order. Any added field must take the
 * same position in both methods. The surgeon hook gets the first chance at each method.
 */
package com.r2.diablo.arch.component.maso.core.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.maso.core.annotation.ModelRef;

@ModelRef
public class NGPagination implements Parcelable {
    private static transient ISurgeon $surgeonFlag;

    //下一翻页号
    public int nextPage;
    //翻页最大值
    public int pageCount;
    //总的记录数
    public int total;
    //当前页
    public int currPage;
    //页大小
    public int size;
    //本页首条记录 start
    public int start;
    //总页数
    public int totalPage;

    @Override
    public void writeToParcel(Parcel out, int flag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "515323672")) {
            surgeon.surgeon$dispatch("515323672", new Object[]{this, out, flag});
            return;
        }
        out.writeInt(this.nextPage);
        out.writeInt(this.pageCount);
        out.writeInt(this.total);
        out.writeInt(this.currPage);
        out.writeInt(this.size);
        out.writeInt(this.start);
        out.writeInt(this.totalPage);
    }

    public NGPagination() {

    }

    /**
     * The read order must match writeToParcel exactly: nextPage, pageCount, total, currPage, size,
     * start, totalPage. A Parcel stores no field names, so any mismatch silently shifts values
     * into the wrong fields.
     */
    private NGPagination(Parcel in) {
        nextPage = in.readInt();
        pageCount = in.readInt();
        total = in.readInt();
        currPage = in.readInt();
        size = in.readInt();
        start = in.readInt();
        totalPage = in.readInt();
    }

    /**
     * CREATOR is the static factory Android looks up to unparcel NGPagination instances and to
     * allocate arrays of them.
     */
    public static final Creator<NGPagination> CREATOR = new Creator<NGPagination>() {
        private static transient ISurgeon $surgeonFlag;

        public NGPagination createFromParcel(Parcel source) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-235752319")) {
                return (NGPagination) surgeon.surgeon$dispatch("-235752319", new Object[]{this, source});
            }
            return new NGPagination(source);
        }

        public NGPagination[] newArray(int size) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-464233992")) {
                return (NGPagination[]) surgeon.surgeon$dispatch("-464233992", new Object[]{this, size});
            }
            // The new array holds only nulls, sized to the requested length.
            return new NGPagination[size];
        }
    };

    @Override
    public int describeContents() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "117937683")) {
            return (Integer) surgeon.surgeon$dispatch("117937683", new Object[]{this});
        }
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }
}
