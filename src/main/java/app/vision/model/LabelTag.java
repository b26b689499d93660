package app.vision.model;

/**
 * Empty class taken and ignored as a tag by the LabelMapBuilder and LabelOptionsBuilder
 * constructors.
 */
final class LabelTag {

}
