package com.r2.diablo.oneprivacy.config;

/**
 * What a rule set needs from its host: a JSON parser and an executor.
 */
public interface AppBase {
    JsonParser getJsonParser();

    Executor getExecutor();
}
