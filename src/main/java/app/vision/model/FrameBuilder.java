package app.vision.model;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.rd_2;

public final class FrameBuilder {
    private byte[] data;

    private long timestamp;

    private rd_2 listener;

    private int format;

    private int rotation;

    /**
     * Sets frame data as byte array
     *
     * @param frameData frame data
     * @return {@link FrameBuilder}
     */
    public final FrameBuilder setData(byte[] frameData) {
        this.data = frameData;
        return this;
    }

    /**
     * Sets frame listener
     *
     * @param frameListener some frame listener
     * @return {@link FrameBuilder}
     */
    public final FrameBuilder setListener(rd_2 frameListener) {
        this.listener = frameListener;
        return this;
    }

    /**
     * Sets capture time of the frame
     *
     * @param timestampMillis frame capture timestamp
     * @return {@link FrameBuilder}
     */
    public final FrameBuilder setTimestamp(long timestampMillis) {
        this.timestamp = timestampMillis;
        return this;
    }

    /**
     * Builds frame to process
     *
     * @return {@link Frame}
     */
    public final Frame build() {
        return new Frame(data, timestamp, listener, format, rotation);
    }

    /**
     * Sets frame format; the argument is ignored and the format is always 2
     *
     * @param format frame format
     * @return {@link FrameBuilder}
     */
    public final FrameBuilder setFormat(int format) {

        this.format = 2;
        return this;
    }

    /**
     * Sets frame rotation
     *
     * @param rotation frame rotation
     * @return {@link FrameBuilder}
     */
    public final FrameBuilder setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }
}
