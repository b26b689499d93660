package com.r2.diablo.arch.oblevio.core.expr;

import java.lang.reflect.Array;

/** Reads the element of an array at the index the name gives; "length" gives its length. */
class ArrayValueResolver implements ValueResolver {
    @Override
    public boolean canResolve(Object target, Class<?> targetClass, String name) {
        return targetClass.isArray();
    }

    @Override
    public Object resolve(Object target, Class<?> targetClass, String name) {
        int length = Array.getLength(target);
        if ("length".equals(name)) {
            return length;
        }
        try {
            int index = Integer.parseInt(name.trim());
            return index >= 0 && index < length ? Array.get(target, index) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
