/*
 * Packs a list of ResolveInfo into a Parcel and rebuilds it on the other side. writeToParcel emits
 * the inherited value list through writeTypedList. CREATOR.createFromParcel calls the protected
 * constructor, which reads the same list with createTypedArrayList and ResolveInfo.CREATOR. The
 * two must stay paired or the parcel is read out of step. Each method checks the surgeon hook
 * before its own body and returns the dispatched result when a replacement is registered for its
 * id.
 */
package com.r2.diablo.oneprivacy.info.dto;

import android.content.pm.ResolveInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class ResolveInfoList extends ParcelableList<ResolveInfo> implements Parcelable {
    private static transient ISurgeon $surgeonFlag;
    public static final Creator<ResolveInfoList> CREATOR = new Creator<ResolveInfoList>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public ResolveInfoList createFromParcel(Parcel in) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon,"1702583256")) {return (ResolveInfoList)surgeon.surgeon$dispatch("1702583256",new Object[]{this,in});}
            return new ResolveInfoList(in);
        }

        @Override
        public ResolveInfoList[] newArray(int size) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon,"315050781")) {return (ResolveInfoList[])surgeon.surgeon$dispatch("315050781",new Object[]{this,size});}
            // Creates an array of nulls of the requested size, as Parcel array reading expects.
            return new ResolveInfoList[size];
        }
    };

    public ResolveInfoList() {
    }

    protected ResolveInfoList(Parcel in) {
        value = in.createTypedArrayList(ResolveInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon,"1695555457")) {return (Integer)surgeon.surgeon$dispatch("1695555457",new Object[]{this});}
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon,"442562410")) {surgeon.surgeon$dispatch("442562410",new Object[]{this,parcel,Integer.valueOf(flags)});return;}
        parcel.writeTypedList(value);
    }
}
