/*
 * Holds a list of Parcelable elements behind the LocalObject getter and setter; subclasses supply
 * the parcelling and assign value directly when they read it from a Parcel.
 */
package com.r2.diablo.oneprivacy.info.dto;

import android.os.Parcelable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.List;

public class ParcelableList<T extends Parcelable> implements LocalObject<List<T>> {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Starts null when the no-argument constructor is used.
     */
    public List<T> value;

    public ParcelableList() {
    }

    public ParcelableList(List<T> value) {
        this.value = value;
    }
    @Override
    public List<T> getValue() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon,"2066364166")) {return (List<T>)surgeon.surgeon$dispatch("2066364166",new Object[]{this});}
        // Returns the stored list itself, so callers that change it change this object's contents.
        return value;
    }
    @Override
    public void setValue(List<T> value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon,"1956874526")) {surgeon.surgeon$dispatch("1956874526",new Object[]{this,value});return;}
        this.value = value;
    }
}
