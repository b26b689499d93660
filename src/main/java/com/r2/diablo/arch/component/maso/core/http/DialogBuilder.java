package com.r2.diablo.arch.component.maso.core.http;

/**
 * A media type such as "application/json;charset=utf-8", as the request and response bodies of
 * the MASO stack carry it.
 */
public final class DialogBuilder {
    private final String value;

    private DialogBuilder(String value) {
        this.value = value;
    }

    /** Null for a null or blank text. */
    public static DialogBuilder parse(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        return new DialogBuilder(value.trim());
    }

    @Override
    public String toString() {
        return value;
    }
}
