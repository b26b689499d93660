package app.vision.model;

/**
 * Empty class; LabelBuilderM2's constructor takes one as a tag and ignores it.
 */
final class LabelMessageBuilderTag {

}
