package com.gallafen.common.stat;

import android.text.TextUtils;

/**
 * The user's behaviour path: the path id and how the app was entered.
 */
public class TrackInfo {

    public String trackId;
    public String entryType;
    public String entrySubtype;

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public void setEntrySubtype(String entrySubtype) {
        this.entrySubtype = entrySubtype;
    }

    /**
     * Takes over the fields that the given info sets; empty fields keep the current value.
     */
    public void update(TrackInfo info) {
        if (!TextUtils.isEmpty(info.trackId)) {
            trackId = info.trackId;
        }
        if (!TextUtils.isEmpty(info.entryType)) {
            entryType = info.entryType;
        }
        if (!TextUtils.isEmpty(info.entrySubtype)) {
            entrySubtype = info.entrySubtype;
        }
    }
}
