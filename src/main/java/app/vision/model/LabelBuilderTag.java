package app.vision.model;

/**
 * Empty class; LabelBuilderL4's constructor takes one as a tag and ignores it.
 */
final class LabelBuilderTag {

}
