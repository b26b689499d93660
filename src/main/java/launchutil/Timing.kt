package launchutil

/** Launch durations, under the name the main-process scheduler uses. */
typealias Timing = app.util.DurationCalculator
