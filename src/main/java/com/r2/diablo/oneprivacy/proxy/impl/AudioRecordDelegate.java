/*
 * Sends both startRecording overloads through one void PrivacyApiProxy built with the RECORD_AUDIO
 * permission string, forwarding the AudioRecord receiver and the method name.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.Manifest;
import android.media.AudioRecord;
import android.media.MediaSyncEvent;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;

@Keep
public final class AudioRecordDelegate {
    private final PrivacyApiProxy<Void> mController = new PrivacyApiProxy<Void>(
            Manifest.permission.RECORD_AUDIO
    );

    /**
     * This overload passes through mController, as does the
     * MediaSyncEvent overload below.
     */
    public void startRecording(AudioRecord proxy) throws IllegalStateException {
        mController.proxy(proxy, "startRecording");
    }

    public void startRecording(AudioRecord proxy, MediaSyncEvent mediaSyncEvent) throws IllegalStateException {
        // Both overloads use the same method name, so the extra MediaSyncEvent in the argument
        // list is the only thing that tells the two calls apart.
        mController.proxy(proxy, "startRecording", mediaSyncEvent);
    }
}
