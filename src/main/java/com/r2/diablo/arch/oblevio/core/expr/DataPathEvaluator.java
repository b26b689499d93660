package com.r2.diablo.arch.oblevio.core.expr;

/**
 * Follows a path such as "item.list[0].title" through maps, lists, arrays and beans, one segment
 * at a time through ValueResolverChain; null as soon as a segment resolves to nothing.
 */
public class DataPathEvaluator {
    public static Object evaluate(Object data, String path) {
        if (data == null || path == null) {
            return null;
        }
        Object current = data;
        for (String segment : path.replace('[', '.').replace("]", "").split("\\.")) {
            String name = segment.trim();
            if (name.isEmpty()) {
                continue;
            }
            current = ValueResolverChain.resolveValue(current, name);
            if (current == null) {
                return null;
            }
        }
        return current;
    }
}
