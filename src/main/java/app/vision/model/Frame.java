/*
 * Carries one frame's bytes, capture time, rd_2 listener, format and rotation in final fields, set
 * by the package-private constructor that FrameBuilder.build calls and read back through the
 * getters.
 */
package app.vision.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.rd_2;

public final class Frame {
    private final byte[] data;

    private final long timestamp;

    private final rd_2 listener;

    private final int format;

    private final int rotation;

    Frame(byte[] data, long timestamp, rd_2 listener, int format, int rotation) {
        this.data = data;
        this.timestamp = timestamp;
        this.listener = listener;
        this.format = format;
        this.rotation = rotation;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }


    public final rd_2 getListener() {
        return this.listener;
    }

    /**
     * Returns the stored array itself, so a caller's writes change this frame's data.
     */
    public final byte[] getData() {
        return this.data;
    }

    public final int getFormat() {
        return this.format;
    }

    public final int getRotation() {
        return this.rotation;
    }

}
