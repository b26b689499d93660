package app.vision.model;

/**
 * Empty class; SettingsMessageBuilder's package-private constructor takes one and ignores it.
 */
final class SettingsTag {

}
