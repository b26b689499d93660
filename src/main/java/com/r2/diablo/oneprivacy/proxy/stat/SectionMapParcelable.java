/*
 * Tracks the latest recorded time section and, per section, a MapParcelable of counters keyed by
 * the section number as a string. add makes its argument the new lastSection. contains treats
 * every section at or below lastSection as seen. For example, after add(5), contains(3) is true
 * and contains(6) is false. Both fields go into a Parcel in a fixed order.
 */
package com.r2.diablo.oneprivacy.proxy.stat;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class SectionMapParcelable implements Parcelable {
    /**
     * -1 means nothing has been added yet, so contains is false for any section of 0 or more.
     */
    public long lastSection = -1;
    public Bundle mMap = new Bundle();


    public SectionMapParcelable() {
    }

    /**
     * Does not check order, so adding a smaller section moves lastSection back down; it always
     * returns true.
     */
    public boolean add(Long section) {
        this.lastSection = section;
        return true;
    }

    public boolean contains(Long section) {
        // A null section throws on unboxing.
        if (section > lastSection) {
            return false;
        }
        return true;
    }

    public static final Creator<SectionMapParcelable> CREATOR = new Creator<SectionMapParcelable>() {
        @Override
        public SectionMapParcelable createFromParcel(Parcel in) {
            return new SectionMapParcelable(in);
        }

        @Override
        public SectionMapParcelable[] newArray(int size) {
            return new SectionMapParcelable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeLong(lastSection);
        dest.writeBundle(mMap);
    }

    protected SectionMapParcelable(Parcel in) {
        lastSection = in.readLong();
        // The class loader lets the nested MapParcelable values be rebuilt.
        mMap = in.readBundle(getClass().getClassLoader());
    }

    public MapParcelable get(Long key) {
        // Returns null when no map was put under this section.
        return mMap.getParcelable(String.valueOf(key));
    }

    public void put(Long key, MapParcelable map) {
        mMap.putParcelable(String.valueOf(key), map);
    }

    @Override
    public String toString() {
        return "SectionMapParcelable{" +
                "lastSection=" + lastSection +
                ", " + mMap +
                '}';
    }
}
