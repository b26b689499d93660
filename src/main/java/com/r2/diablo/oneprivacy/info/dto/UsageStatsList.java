/*
 * Turns a list of UsageStats into Parcel data and back. writeToParcel writes the inherited value
 * list through writeTypedList. CREATOR.createFromParcel calls the protected constructor, which
 * restores the list with createTypedArrayList and UsageStats.CREATOR, so the write and the read
 * must keep the same element type. Before its own body, each method asks the surgeon hook whether
 * a replacement exists for its id and, if so, uses that instead.
 */
package com.r2.diablo.oneprivacy.info.dto;

import android.app.usage.UsageStats;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class UsageStatsList extends ParcelableList<UsageStats> implements Parcelable {
    private static transient ISurgeon $surgeonFlag;
    public static final Creator<UsageStatsList> CREATOR = new Creator<UsageStatsList>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public UsageStatsList createFromParcel(Parcel in) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon,"-1375140584")) {return (UsageStatsList)surgeon.surgeon$dispatch("-1375140584",new Object[]{this,in});}
            return new UsageStatsList(in);
        }

        @Override
        public UsageStatsList[] newArray(int size) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon,"2060075223")) {return (UsageStatsList[])surgeon.surgeon$dispatch("2060075223",new Object[]{this,size});}
            return new UsageStatsList[size];
        }
    };

    public UsageStatsList() {
    }

    protected UsageStatsList(Parcel in) {
        // A list written as null reads back as null rather than empty, so callers of getValue must
        // allow for null.
        value = in.createTypedArrayList(UsageStats.CREATOR);
    }

    @Override
    public int describeContents() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon,"-846124977")) {return (Integer)surgeon.surgeon$dispatch("-846124977",new Object[]{this});}
        // Zero, since no file descriptors are flagged.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ISurgeon surgeon = $surgeonFlag;
        // If a replacement is registered for this id, it does the writing; the flags argument is
        // otherwise unused.
        if (InstrumentAPI.support(surgeon,"1618273372")) {surgeon.surgeon$dispatch("1618273372",new Object[]{this,parcel,Integer.valueOf(flags)});return;}
        parcel.writeTypedList(value);
    }
}
