package com.norrirel.superlaunch.task

/**
 * A launch task registered and added to stages under its name.
 */
abstract class LaunchTask(name: String) : NamedTask(name)
