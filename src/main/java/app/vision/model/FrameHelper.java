package app.vision.model;

/**
 * Empty class; ModelInfoBuilder's constructor takes one as a tag and ignores it.
 */
final class FrameHelper {

}
