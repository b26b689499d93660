package app.vision.model;

/**
 * Callback interface whose one method, onFrame, takes a FrameData and returns nothing.
 */
public interface FrameListener {
    void onFrame(FrameData frameData);
}
