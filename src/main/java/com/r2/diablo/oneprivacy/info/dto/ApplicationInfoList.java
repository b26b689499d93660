/*
 * Carries a list of ApplicationInfo across a Parcel as a single object. writeToParcel writes the
 * inherited value list with writeTypedList. CREATOR rebuilds an instance through the protected
 * constructor, which reads the list back with createTypedArrayList and ApplicationInfo.CREATOR, so
 * the write and the read must stay in step. Each method first asks the surgeon hook whether a
 * replacement is registered for its id and, if so, returns that dispatch's result instead of
 * running its own body.
 */
package com.r2.diablo.oneprivacy.info.dto;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class ApplicationInfoList extends ParcelableList<ApplicationInfo> implements Parcelable {
    private static transient ISurgeon $surgeonFlag;
    public static final Creator<ApplicationInfoList> CREATOR = new Creator<ApplicationInfoList>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public ApplicationInfoList createFromParcel(Parcel in) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon,"1568182616")) {return (ApplicationInfoList)surgeon.surgeon$dispatch("1568182616",new Object[]{this,in});}
            return new ApplicationInfoList(in);
        }

        @Override
        public ApplicationInfoList[] newArray(int size) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon,"1462634453")) {return (ApplicationInfoList[])surgeon.surgeon$dispatch("1462634453",new Object[]{this,size});}
            return new ApplicationInfoList[size];
        }
    };

    public ApplicationInfoList() {
    }

    protected ApplicationInfoList(Parcel in) {
        // A null value written by writeTypedList comes back here as null, not as an empty list.
        value = in.createTypedArrayList(ApplicationInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon,"-914805987")) {return (Integer)surgeon.surgeon$dispatch("-914805987",new Object[]{this});}
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon,"45422414")) {surgeon.surgeon$dispatch("45422414",new Object[]{this,parcel,Integer.valueOf(flags)});return;}
        parcel.writeTypedList(value);
    }
}
