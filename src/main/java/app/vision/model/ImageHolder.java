package app.vision.model;

/**
 * Empty class; FlagOptionsBuilder's constructor takes one as a tag and ignores it.
 */
final class ImageHolder {

}
