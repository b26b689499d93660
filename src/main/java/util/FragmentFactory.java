package util;

import java.lang.reflect.Field;

/**
 * Reflection on fragment internals: a field of the object's class or of one of its superclasses,
 * made accessible.
 */
public final class FragmentFactory {
    private FragmentFactory() {
    }

    public static Field findField(Object target, String name) throws NoSuchFieldException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
