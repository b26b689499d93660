/*
 * Resolves one path segment on any object by reflection: first a public no-argument getter named
 * from the segment, then a field declared on the class or one of its superclasses.
 */
package com.r2.diablo.arch.oblevio.core.expr;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Reads a bean property: its getter (getX / isX) first, then a field of that name. */
class DefaultValueResolver implements ValueResolver {
    @Override
    public boolean canResolve(Object target, Class<?> targetClass, String name) {
        return true;
    }

    @Override
    public Object resolve(Object target, Class<?> targetClass, String name) {
        if (name.isEmpty()) {
            return null;
        }
        // For "title" this builds "Title", so getTitle() is tried, then isTitle(), then a field
        // named title.
        String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String prefix : new String[]{"get", "is"}) {
            try {
                Method method = targetClass.getMethod(prefix + suffix);
                // A getter that returns null ends the lookup with null; a getter that is missing
                // or throws falls through to the next form.
                return method.invoke(target);
            } catch (Exception ignored) {
                // try the next form
            }
        }
        // getDeclaredField also finds private fields, and the walk up the superclasses reaches
        // inherited ones.
        for (Class<?> c = targetClass; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (Exception ignored) {
                // look in the superclass
            }
        }
        return null;
    }
}
