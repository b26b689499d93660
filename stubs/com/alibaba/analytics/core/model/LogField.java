// Stand-in for the UT log fields and the hit keys they stand for.
package com.alibaba.analytics.core.model;

public enum LogField {
    PAGE("_field_page"),
    EVENTID("_field_event_id"),
    ARG1("_field_arg1"),
    ARG2("_field_arg2"),
    ARG3("_field_arg3"),
    ARGS("_field_args");

    private final String key;

    LogField(String key) {
        this.key = key;
    }

    public String key() {
        return key;
    }

    public static LogField byName(String name) {
        for (LogField f : values()) {
            if (f.name().equals(name)) {
                return f;
            }
        }
        return null;
    }
}
