/*
 * Moves a list of ActivityManager.RunningAppProcessInfo through a Parcel as one object.
 * writeToParcel writes the inherited value list with writeTypedList. CREATOR builds instances with
 * the protected constructor, which reads the list back with createTypedArrayList and the element's
 * CREATOR. Each method first checks the surgeon hook and, when a replacement is registered for its
 * id, returns the dispatched result instead.
 */
package com.r2.diablo.oneprivacy.info.dto;

import android.app.ActivityManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.List;

public class RunningAppProcessInfoList extends ParcelableList<ActivityManager.RunningAppProcessInfo> implements Parcelable {
    private static transient ISurgeon $surgeonFlag;

    public RunningAppProcessInfoList() {
    }

    /**
     * Unlike the other list wrappers here, this one can wrap an existing list; the reference is
     * stored as is, so later changes to that list show through.
     */
    public RunningAppProcessInfoList(List<ActivityManager.RunningAppProcessInfo> value) {
        super(value);
    }

    public static final Creator<RunningAppProcessInfoList> CREATOR = new Creator<RunningAppProcessInfoList>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public RunningAppProcessInfoList createFromParcel(Parcel in) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon,"1624666552")) {return (RunningAppProcessInfoList)surgeon.surgeon$dispatch("1624666552",new Object[]{this,in});}
            return new RunningAppProcessInfoList(in);
        }

        @Override
        public RunningAppProcessInfoList[] newArray(int size) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon,"1065665819")) {return (RunningAppProcessInfoList[])surgeon.surgeon$dispatch("1065665819",new Object[]{this,size});}
            return new RunningAppProcessInfoList[size];
        }
    };

    protected RunningAppProcessInfoList(Parcel in) {
        // Reads back exactly what writeToParcel wrote, and a null list stays null.
        value = in.createTypedArrayList(ActivityManager.RunningAppProcessInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon,"1968604192")) {return (Integer)surgeon.surgeon$dispatch("1968604192",new Object[]{this});}
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon,"-238386005")) {surgeon.surgeon$dispatch("-238386005",new Object[]{this,parcel,Integer.valueOf(flags)});return;}
        parcel.writeTypedList(value);
    }
}
