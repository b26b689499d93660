/*
 * Reads a named value from an object by asking a fixed, ordered list of ValueResolver strategies.
 * The first one whose canResolve accepts the target, its class and the name performs the read.
 */
package com.r2.diablo.arch.oblevio.core.expr;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ValueResolverChain {
    private static transient ISurgeon $surgeonFlag;
    private static List<ValueResolver> resolvers = new ArrayList(4);

    public static Object resolveValue(Object target, String name) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            return surgeon.surgeon$dispatch("", new Object[]{target, name});
        }
        if (target != null && name != null) {
            Class<?> targetClz = target.getClass();
            Iterator iterator = resolvers.iterator();

            ValueResolver valueResolver;
            // The loop stops at the first match, so list order decides precedence; if no resolver
            // accepts, or target or name is null, the result is null.
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                valueResolver = (ValueResolver)iterator.next();
            } while(!valueResolver.canResolve(target, targetClz, name));

            return valueResolver.resolve(target, targetClz, name);
        } else {
            return null;
        }
    }

    static {
        // The Map, List and array resolvers are tried before DefaultValueResolver, which sits
        // last.
        resolvers.add(new MapValueResolver());
        resolvers.add(new ListValueResolver());
        resolvers.add(new ArrayValueResolver());
        resolvers.add(new DefaultValueResolver());
    }
}
