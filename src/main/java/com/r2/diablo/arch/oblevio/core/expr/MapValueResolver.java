package com.r2.diablo.arch.oblevio.core.expr;

import java.util.Map;

/** Reads the entry of a map under the name. */
class MapValueResolver implements ValueResolver {
    @Override
    public boolean canResolve(Object target, Class<?> targetClass, String name) {
        return target instanceof Map;
    }

    @Override
    public Object resolve(Object target, Class<?> targetClass, String name) {
        return ((Map<?, ?>) target).get(name);
    }
}
