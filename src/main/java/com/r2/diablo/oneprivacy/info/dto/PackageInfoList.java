/*
 * Lets a list of PackageInfo travel through a Parcel as one value. The inherited value list is
 * written with writeTypedList and read back in the protected constructor, which
 * CREATOR.createFromParcel calls, using createTypedArrayList and PackageInfo.CREATOR. Every
 * overridden method checks the surgeon hook first and hands the call to the replacement registered
 * for its id when one exists.
 */
package com.r2.diablo.oneprivacy.info.dto;

import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class PackageInfoList extends ParcelableList<PackageInfo> implements Parcelable {
    private static transient ISurgeon $surgeonFlag;
    public static final Creator<PackageInfoList> CREATOR = new Creator<PackageInfoList>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public PackageInfoList createFromParcel(Parcel in) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon,"-1645417448")) {return (PackageInfoList)surgeon.surgeon$dispatch("-1645417448",new Object[]{this,in});}
            return new PackageInfoList(in);
        }

        @Override
        public PackageInfoList[] newArray(int size) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon,"133865321")) {return (PackageInfoList[])surgeon.surgeon$dispatch("133865321",new Object[]{this,size});}
            return new PackageInfoList[size];
        }
    };

    public PackageInfoList() {
    }

    protected PackageInfoList(Parcel in) {
        // Must mirror writeToParcel, which writes nothing but this list; a null list read back
        // stays null.
        value = in.createTypedArrayList(PackageInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon,"69010279")) {return (Integer)surgeon.surgeon$dispatch("69010279",new Object[]{this});}
        // No file descriptors are carried, so the result is zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon,"-345531324")) {surgeon.surgeon$dispatch("-345531324",new Object[]{this,parcel,Integer.valueOf(flags)});return;}
        parcel.writeTypedList(value);
    }
}
