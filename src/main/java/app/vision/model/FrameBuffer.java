/*
 * Bounds how many frames are held, keyed by timestamp; offer and removeFrame both lock the buffer,
 * so offer's size check and insert cannot interleave with a removal.
 */
package app.vision.model;

import android.annotation.SuppressLint;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.qd_2;

import java.util.HashMap;
import java.util.Map;

public final class FrameBuffer {
    private final int capacity;

    private final Map<Long, Object> frames;

    public final synchronized boolean offer(Object frame, long timestamp) {
        // With capacity 2 holding timestamps 10 and 20, offering 30 is reported through qd_2.b.c
        // and rejected until removeFrame frees a slot; a capacity of 0 rejects every frame.
        if (this.frames.size() == this.capacity) {
            String logFrame = "Buffer is full. Drop frame " + timestamp;
            qd_2.b.c(this, logFrame);
            return false;
        } else {
            this.frames.put(timestamp, frame);
            return true;
        }
    }

    @SuppressLint({"UseSparseArrays"})
    public FrameBuffer(int capacity) {
        this.capacity = capacity;
        this.frames = new HashMap<>();
    }

    public final synchronized void removeFrame(long timestamp) {
        this.frames.remove(timestamp);
    }
}
