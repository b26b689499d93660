package com.r2.diablo.oneprivacy.config;

/**
 * Type of the remote config values that a rule set carries beside its rules.
 */
public interface Config {
}
