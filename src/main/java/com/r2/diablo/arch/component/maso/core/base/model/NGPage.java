/*
 * Holds a requested page number and a page size, and carries them across Android Parcels.
 * writeToParcel writes page and then size as ints. The private Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so the two must always change together. Every
 * method first lets the surgeon hook take the call.
 */
package com.r2.diablo.arch.component.maso.core.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.maso.core.annotation.ModelRef;

@ModelRef
public class NGPage implements Parcelable {
    private static transient ISurgeon $surgeonFlag;

    //已请求页
    public int page;
    //页大小
    public int size;

    @Override
    public void writeToParcel(Parcel out, int flag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-723103219")) {
            surgeon.surgeon$dispatch("-723103219", new Object[]{this, out, flag});
            return;
        }
        out.writeInt(this.page);
        out.writeInt(this.size);
    }

    public NGPage() {

    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Swapping the two reads would
     * silently put the page number into size and the size into page.
     */
    private NGPage(Parcel in) {
        page = in.readInt();
        size = in.readInt();
    }

    /**
     * Android looks up this static CREATOR to rebuild NGPage objects and to allocate NGPage arrays
     * when unparcelling.
     */
    public static final Creator<NGPage> CREATOR = new Creator<NGPage>() {
        private static transient ISurgeon $surgeonFlag;

        public NGPage createFromParcel(Parcel source) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1265378985")) {
                return (NGPage) surgeon.surgeon$dispatch("-1265378985", new Object[]{this, source});
            }
            return new NGPage(source);
        }

        public NGPage[] newArray(int size) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "186658648")) {
                return (NGPage[]) surgeon.surgeon$dispatch("186658648", new Object[]{this, size});
            }
            return new NGPage[size];
        }
    };

    @Override
    public int describeContents() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1668350338")) {
            return (Integer) surgeon.surgeon$dispatch("-1668350338", new Object[]{this});
        }
        // 0 means the parcel carries no special contents such as file descriptors; only two plain
        // ints are written.
        return 0;
    }
}
