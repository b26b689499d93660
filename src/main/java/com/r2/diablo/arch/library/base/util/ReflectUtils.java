/*
 * Looks up declared methods either from a Class or from a fully qualified class name and returns
 * them already made accessible, or null on any failure. findMethod resolves the name with
 * Class.forName and then calls getDeclaredMethod, so both share one lookup and one error path.
 * Each method first forwards to surgeon$dispatch when InstrumentAPI.support accepts $surgeonFlag
 * for its key.
 */
package com.r2.diablo.arch.library.base.util;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import log.Logger3;

import java.lang.reflect.Method;

/**
 * 反射的工具类
 */
public class ReflectUtils {
    private static transient ISurgeon $surgeonFlag;

    /**
     * 通过Class对象获取制定方法名和参数的方法实例
     *
     * @param clz            Class实例，可以通过字符串的形式直接使用 Class.forName 动态获取，也可以通过*.class的形式静态获取
     * @param methodName     方法名称
     * @param parameterTypes 方法的参数
     * @return 返回Method对象，可以手动进行动态反射
     * <pre>
     *      用法：
     *      获取无参的：
     *      ReflectUtils.getDeclaredMethod(*.class,"methodName");
     *
     *     获取含参的：
     *     ReflectUtils.getDeclaredMethod(*.class, "methodName", String.class, int.class);
     *
     * </pre>
     */
    public static Method getDeclaredMethod(Class<?> clz, String methodName, Class<?>... parameterTypes) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1665219615")) {
            return (Method) surgeon.surgeon$dispatch("-1665219615", new Object[]{clz, methodName, parameterTypes});
        } else {
            try {
                // Searches only clz itself, not superclasses or interfaces, and the parameter
                // types must match exactly, so int.class and Integer.class differ; setAccessible
                // lets private methods be invoked.
                Method method = clz.getDeclaredMethod(methodName, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (Throwable e) {
                Logger3.debug(e);
                return null;
            }
        }
    }

    /**
     * 通过类的名字获取Class对象，在通过指定方法名获取方法对象
     *
     * @param className      为类的包名+类名
     * @param methodName     方法名
     * @param parameterTypes 方法的参数
     */
    public static Method findMethod(String className, String methodName, Class<?>... parameterTypes) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-306561264")) {
            return (Method) surgeon.surgeon$dispatch("-306561264", new Object[]{className, methodName, parameterTypes});
        } else {
            Method method = null;
            try {
                // Class.forName initializes the class, so its static initializers run during the
                // lookup; an unknown name is logged and null is returned.
                Class<?> clazz = Class.forName(className);
                method = getDeclaredMethod(clazz, methodName, parameterTypes);
            } catch (Throwable e) {
                Logger3.debug(e);
            }
            return method;
        }
    }
}
