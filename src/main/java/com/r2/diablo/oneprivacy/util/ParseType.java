package com.r2.diablo.oneprivacy.util;

import com.r2.diablo.oneprivacy.info.dto.LocalObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures the answer type T of a guarded call from the subclass's declaration, as in
 * {@code new PrivacyApiProxy<String>() {}}. Without a subclass naming T the type stays a type
 * variable, and answers are then kept in memory only. A subclass may name, through getNewType,
 * the LocalObject class that stores answers of T.
 */
public abstract class ParseType<T> {
    private final Type type;

    protected ParseType() {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        } else {
            type = getClass().getSuperclass().getTypeParameters().length > 0
                    ? getClass().getSuperclass().getTypeParameters()[0] : Object.class;
        }
    }

    public Type getType() {
        return type;
    }

    /**
     * The class that stores answers of T, or null when T is stored as it is.
     */
    protected Type getNewType() {
        return null;
    }

    /**
     * Whether answers are stored through another class than T.
     */
    public boolean isValid() {
        return getNewType() != null;
    }

    public Type getLocalType() {
        Type newType = getNewType();
        return newType != null ? newType : type;
    }

    /**
     * Wraps an answer into the storing class when one is named.
     */
    @SuppressWarnings("unchecked")
    public Object getLocal(Object value) {
        Type newType = getNewType();
        if (value != null && newType instanceof Class && LocalObject.class.isAssignableFrom((Class<?>) newType)) {
            try {
                LocalObject<Object> local = (LocalObject<Object>) ((Class<?>) newType).getDeclaredConstructor().newInstance();
                local.setValue(value);
                return local;
            } catch (ReflectiveOperationException e) {
                L.logException(e);
            }
        }
        return value;
    }
}
