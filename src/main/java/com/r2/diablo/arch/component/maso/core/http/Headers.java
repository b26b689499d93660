/*
 * Keeps header fields as one flat list of alternating names and values, so field i sits at
 * positions 2i and 2i+1; Builder collects fields mutably, build() freezes a copy, and newBuilder()
 * turns a built set back into a Builder for edits.
 */
package com.r2.diablo.arch.component.maso.core.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Ordered HTTP header fields; names compare without case. */
public final class Headers {
    /**
     * Even positions hold names and odd ones their values; this is a read-only copy, so later
     * Builder edits never reach a built Headers.
     */
    private final List<String> namesAndValues;

    private Headers(List<String> namesAndValues) {
        this.namesAndValues = Collections.unmodifiableList(new ArrayList<>(namesAndValues));
    }

    /** The last value of the name, or null. */
    public String get(String name) {
        // Walks names from the end so that, for a repeated name, the last added value wins; e.g.
        // [A,1,a,2] gives "2" for "A".
        for (int i = namesAndValues.size() - 2; i >= 0; i -= 2) {
            if (namesAndValues.get(i).equalsIgnoreCase(name)) {
                return namesAndValues.get(i + 1);
            }
        }
        return null;
    }

    public int size() {
        return namesAndValues.size() / 2;
    }

    public String name(int index) {
        return namesAndValues.get(index * 2);
    }

    public String value(int index) {
        return namesAndValues.get(index * 2 + 1);
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.namesAndValues.addAll(namesAndValues);
        return builder;
    }

    public static final class Builder {
        final List<String> namesAndValues = new ArrayList<>();

        public Builder add(String name, String value) {
            if (name == null || value == null) {
                throw new NullPointerException("header name or value == null");
            }
            namesAndValues.add(name);
            namesAndValues.add(value);
            return this;
        }

        /** Replaces every value of the name with this one. */
        public Builder set(String name, String value) {
            removeAll(name);
            return add(name, value);
        }

        public Builder removeAll(String name) {
            for (int i = namesAndValues.size() - 2; i >= 0; i -= 2) {
                if (namesAndValues.get(i).equalsIgnoreCase(name)) {
                    // Removes the value before the name so index i still points at the name;
                    // scanning backwards keeps the indices of unvisited pairs valid.
                    namesAndValues.remove(i + 1);
                    namesAndValues.remove(i);
                }
            }
            return this;
        }

        public Headers build() {
            return new Headers(namesAndValues);
        }
    }
}
