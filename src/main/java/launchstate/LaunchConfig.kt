package launchstate

/** The launch settings, under the name the main-process scheduler uses. */
typealias LaunchConfig = config.LaunchConfig
