package app.vision.model;

/**
 * Empty class taken and ignored as a tag by PipelineBuilderL1, RequestBuilderK1 and
 * RequestBuilderM1.
 */
final class MessageBuilderTag {

}
