/*
 * Implementers must return a non-null TrackItem from getTrackItem.
 */
package com.r2.diablo.sdk.tracker;

import androidx.annotation.NonNull;

public interface TrackObservable {

    @NonNull
    TrackItem getTrackItem();
}
