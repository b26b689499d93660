/*
 * Decides whether it can read a named value from a target, then reads it.
 */
package com.r2.diablo.arch.oblevio.core.expr;

interface ValueResolver {
    boolean canResolve(Object target, Class<?> targetClass, String name);

    Object resolve(Object target, Class<?> targetClass, String name);
}
