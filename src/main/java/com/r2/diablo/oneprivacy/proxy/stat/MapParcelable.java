/*
 * Holds string-keyed int counters in a Bundle and can be written to and rebuilt from a Parcel. put
 * stores a count and then runs the optional change callback. get returns 0 for a key that was
 * never put, which is Bundle's default for getInt.
 */
package com.r2.diablo.oneprivacy.proxy.stat;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class MapParcelable implements Parcelable {
    /**
     * Public: writes made straight to this Bundle skip the change callback that put runs.
     */
    public Bundle mMap = new Bundle();

    private Runnable changeRunnable;

    /**
     * A null count throws on unboxing before the callback runs.
     */
    public void put(String key, Integer count) {
        mMap.putInt(key, count);
        if (changeRunnable != null) {
            changeRunnable.run();
        }
    }

    @Override
    public String toString() {
        return "MapParcelable{" +
                "" + mMap.toString() +
                '}';
    }

    public MapParcelable() {
    }

    protected MapParcelable(Parcel in) {
        // The class loader is passed to readBundle for the Bundle's values; changeRunnable is not
        // parceled, so a rebuilt instance has no callback.
        mMap = in.readBundle(getClass().getClassLoader());
    }

    public static final Creator<MapParcelable> CREATOR = new Creator<MapParcelable>() {
        @Override
        public MapParcelable createFromParcel(Parcel in) {
            return new MapParcelable(in);
        }

        @Override
        public MapParcelable[] newArray(int size) {
            return new MapParcelable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int get(String key) {
        return mMap.getInt(key);
    }

    public void setChangeRunnable(final Runnable changeRunnable) {
        this.changeRunnable = changeRunnable;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(mMap);
    }
}
