/*
 * Reflection helpers for reading and writing fields, calling declared methods and creating objects
 * by class name. getField walks from the object's runtime class up through its superclasses and
 * makes the field it finds accessible. getFieldValue and setFieldValue build on getField.
 * invokeStaticMethodAuto works out parameter types from the arguments, loads the class with the
 * application context's class loader from GundamxFramework, and then passes the call down through
 * invokeStaticMethodByClassName, invokeStaticMethod and invokeMethod. The invoke and create paths
 * turn failures into null, while the field helpers throw.
 */
package app.common;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @description 反射工具类
 */
public final class ReflectUtils {
    /**
     * If an installed ISurgeon accepts a method's key, surgeon$dispatch answers in place of that
     * method's body.
     */
    private static transient ISurgeon $surgeonFlag;

    // 沿类层级向上查找字段，并设为可访问
    public static Field getField(Object object, String fieldName) throws NoSuchFieldException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1820690298")) {
            return (Field) surgeon.surgeon$dispatch("-1820690298", new Object[]{object, fieldName});
        }
        // The object must be non-null, because its runtime class is where the search starts.
        Class<?> callerClass = object.getClass();

        while (callerClass != null) {
            try {
                // getDeclaredField only sees fields declared on this exact class, which is why the
                // loop climbs the hierarchy. A subclass field hides a superclass field with the
                // same name because it is found first.
                Field result = callerClass.getDeclaredField(fieldName);

                if (!result.isAccessible()) {
                    result.setAccessible(true);
                }

                return result;
            } catch (NoSuchFieldException e) {
                // After Object, getSuperclass returns null, which ends the loop and leads to the
                // exception below.
                callerClass = callerClass.getSuperclass();
            }
        }

        throw new NoSuchFieldException("Field " + fieldName + " not found in " + object.getClass());
    }

    public static Object getFieldValue(Object object, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-465378648")) {
            return surgeon.surgeon$dispatch("-465378648", new Object[]{object, fieldName});
        }
        Field field = getField(object, fieldName);

        if (field == null) {
            return null;
        }

        // For a static field, Field.get ignores the object, but getField still needed it to find
        // the class.
        return field.get(object);
    }

    public static Object invokeMethod(Object object, Class<?> targetType, String methodName, Class<?>[] types, Object... args) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1867478214")) {
            return surgeon.surgeon$dispatch("1867478214", new Object[]{object, targetType, methodName, types, args});
        }
        try {
            // Only methods declared on targetType itself are found, not inherited ones, and the
            // types must match exactly, for example int.class for an int parameter. Any throwable,
            // including one thrown by the invoked method, yields null, the same as a method that
            // returns null or void.
            Method methodToFix = targetType.getDeclaredMethod(methodName, types);
            methodToFix.setAccessible(true);
            return methodToFix.invoke(object, args);
        } catch (Throwable throwable) {
            return null;
        }
    }

    public static Object newInstanceByName(String className) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2028641002")) {
            return surgeon.surgeon$dispatch("-2028641002", new Object[]{className});
        }
        if (TextUtils.isEmpty(className)) {
            return null;
        } else {
            try {
                // The class is loaded without being initialized. It needs a no-argument
                // constructor that can be reached from here; otherwise the exception is printed
                // and null is returned.
                Class cls = Class.forName(className, false, GundamxFramework.getInstance().getEnvironment().getApplicationContext().getClassLoader());
                return cls == null ? null : cls.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Maps each of the eight boxed wrapper classes to its primitive type and returns any other
     * class unchanged. For example, Integer.class becomes int.class, and String.class stays
     * String.class.
     */
    public static Class<?> toPrimitiveType(Class<?> value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1152313496")) {
            return (Class) surgeon.surgeon$dispatch("-1152313496", new Object[]{value});
        }
        if (value.equals(Boolean.class)) {
            return Boolean.TYPE;
        } else if (value.equals(Integer.class)) {
            return Integer.TYPE;
        } else if (value.equals(Float.class)) {
            return Float.TYPE;
        } else if (value.equals(Double.class)) {
            return Double.TYPE;
        } else if (value.equals(Short.class)) {
            return Short.TYPE;
        } else if (value.equals(Long.class)) {
            return Long.TYPE;
        } else if (value.equals(Byte.class)) {
            return Byte.TYPE;
        } else {
            return value.equals(Character.class) ? Character.TYPE : value;
        }
    }

    // 按实参推导参数类型，包装类转为基本类型
    private static Class<?>[] resolveParamTypes(Object... args){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-619142973")) {
            return (Class[]) surgeon.surgeon$dispatch("-619142973", new Object[]{args});
        }
        Class<?>[] types = null;

        // With no arguments, types stays null, which getDeclaredMethod treats as an empty
        // parameter list, so a no-argument method matches.
        if (args != null && args.length > 0) {
            types = new Class[args.length];

            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                Class argcls = arg.getClass();
                // Because wrappers become primitives, an Integer argument only finds a method
                // whose parameter is declared int, not Integer or Object.
                types[i] = toPrimitiveType(argcls);
            }
        }

        return types;
    }

    public static Object invokeStaticMethod(Class<?> targetType, String methodName, Class<?>[] types, Object... args) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2052553232")) {
            return surgeon.surgeon$dispatch("-2052553232", new Object[]{targetType, methodName, types, args});
        }
        try {
            // A null receiver, which Method.invoke accepts only for static methods.
            return invokeMethod(null, targetType, methodName, types, args);
        } catch (Throwable throwable) {
            return null;
        }
    }

    public static Object invokeStaticMethodByClassName(String className, String methodName, Class<?>[] types, Object... args) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1970799485")) {
            return surgeon.surgeon$dispatch("1970799485", new Object[]{className, methodName, types, args});
        }
        try {
            // Uses the same loader as newInstanceByName. A missing class or an unavailable
            // framework is swallowed, and null is returned.
            Class cls = Class.forName(className, false, GundamxFramework.getInstance().getEnvironment().getApplicationContext().getClassLoader());
            return invokeStaticMethod(cls, methodName, types, args);
        } catch (Throwable throwable) {
            ;
        }

        return null;
    }


    public static Object invokeStaticMethodAuto(String className, String methodName, Object... args){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1054746421")) {
            return surgeon.surgeon$dispatch("1054746421", new Object[]{className, methodName, args});
        }
        // Example: invokeStaticMethodAuto("android.app.ActivityThread", "currentActivityThread")
        // passes no arguments, so types is null and the no-argument static method is called.
        Class types[] = resolveParamTypes(args);

        return invokeStaticMethodByClassName(className, methodName, types, args);
    }

    public static void setFieldValue(Object object, String fieldName, Object value) throws NoSuchFieldException, IllegalAccessException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2014334224")) {
            surgeon.surgeon$dispatch("2014334224", new Object[]{object, fieldName, value});
            return;
        }
        Field field = getField(object, fieldName);

        // Throws NoSuchFieldException from getField when no class in the hierarchy declares the
        // name.
        field.set(object, value);
    }

}
