package com.r2.diablo.arch.oblevio.core.expr;

import java.util.List;

/** Reads the element of a list at the index the name gives; "size" gives its size. */
class ListValueResolver implements ValueResolver {
    @Override
    public boolean canResolve(Object target, Class<?> targetClass, String name) {
        return target instanceof List;
    }

    @Override
    public Object resolve(Object target, Class<?> targetClass, String name) {
        List<?> list = (List<?>) target;
        if ("size".equals(name)) {
            return list.size();
        }
        try {
            int index = Integer.parseInt(name.trim());
            return index >= 0 && index < list.size() ? list.get(index) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
