/*
 * Wraps MediaRecorder.start behind a Void privacy proxy built with the record-audio permission.
 * When InstrumentAPI reports that the static surgeon hook supports this method's id, the recorder
 * goes to surgeon$dispatch and the proxy is not called.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.Manifest;
import android.media.MediaRecorder;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;

@Keep
public final class MediaRecorderDelegate {
    private static transient ISurgeon $surgeonFlag;
    private final PrivacyApiProxy<Void> proxy = new PrivacyApiProxy<Void>(Manifest.permission.RECORD_AUDIO) {
    };

    public void start(MediaRecorder mediaRecorder) throws IllegalStateException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-386698715")) {
            surgeon.surgeon$dispatch("-386698715", new Object[]{this, mediaRecorder});
            return;
        }
        // The recorder is the target and "start" the method name; there are no further arguments.
        proxy.proxy(mediaRecorder, "start");
    }
}
