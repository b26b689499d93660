/*
 * Builds "SimpleName{k=v, ...}" text: toStringHelper starts the buffer with the class's simple
 * name, add appends pairs, and toString closes the brace.
 */
package com.r2.diablo.base.util;

/**
 * Builds "Name{key=value, ...}" strings for toString methods.
 */
public final class Objects {

    private Objects() {
    }

    public static ToStringHelper toStringHelper(Object instance) {
        return new ToStringHelper(instance.getClass().getSimpleName());
    }

    public static final class ToStringHelper {
        private final StringBuilder builder;
        private boolean first = true;

        private ToStringHelper(String name) {
            builder = new StringBuilder(name).append('{');
        }

        public ToStringHelper add(String name, Object value) {
            // The separator goes only between pairs: add("a", 1).add("b", null) gives "Name{a=1,
            // b=null}".
            if (!first) {
                builder.append(", ");
            }
            first = false;
            builder.append(name).append('=').append(value);
            return this;
        }

        @Override
        public String toString() {
            // The brace is added to a copy, so toString can be called again and add still works
            // afterwards.
            return builder.toString() + '}';
        }
    }
}
