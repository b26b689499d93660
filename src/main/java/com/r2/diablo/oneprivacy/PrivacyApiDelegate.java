package com.r2.diablo.oneprivacy;

import com.r2.diablo.oneprivacy.proxy.ApiCall;
import com.r2.diablo.oneprivacy.proxy.impl.DelegateRegistry;
import com.r2.diablo.oneprivacy.util.L;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.joor.Reflect;
import org.joor.ReflectException;

/**
 * Enum singleton, so the delegate map is built and filled by DelegateRegistry once, on first
 * access.
 */
public enum PrivacyApiDelegate {
    INSTANCE;

    PrivacyApiDelegate(){
        delegates = new ConcurrentHashMap<>();
        DelegateRegistry.registerDelegates(delegates);
    }
    private Map<String, Object> delegates;

    public static Object delegate(Object owner, String methodName, Object... params) {
        if(owner ==null) {
            throw new NullPointerException(String.format("owner %s is null,can not call %s", "", methodName));
        }
        String className = toClassName(owner);
        // A String owner is read as a class name and the lookup uses that class. Class.forName
        // throws if no such class can be loaded.
        if(String.class.getName().equals(className)&& owner instanceof String){
            try { className = Class.forName((String)owner).getName(); } catch (ClassNotFoundException e) { throw PrivacyApiDelegate.<RuntimeException>rethrow(e); }
        }

        // The measured cost includes the delegate lookup and fallback scan below, not only the
        // invoked call.
        long time=System.currentTimeMillis();
        Object target = INSTANCE.delegates.get(className);
        // Fallback: take the first registered key whose class is a supertype of the owner's
        // runtime class. ConcurrentHashMap iteration order is unspecified, so with several matches
        // the winner is not fixed. A Class owner has runtime class Class, so static targets only
        // match by exact name. Keys that cannot be loaded are logged and skipped.
        if(target ==null) {
            for (String key : INSTANCE.delegates.keySet()) {
                try {
                    if (Class.forName(key).isAssignableFrom(owner.getClass())) {
                        L.debug(String.format("%s isAssignableFrom %s", key, className));
                        target = INSTANCE.delegates.get(key);
                        if (target != null) {
                            break;
                        }
                    }
                } catch (ClassNotFoundException e) {
                    L.logException(e);
                }
            }
        }
        ApiCall call = new ApiCall(owner, methodName, params);
        String callName = call.getMethodName();
        Object result;
        try{
            // Redirect only when a delegate exists and no exclusion applies. Otherwise the call
            // falls through to the owner itself below.
            if(target != null && (call.getPrivacyRule()==null || !call.getPrivacyRule().shouldExclude())){
                if(call.getPrivacyRule()!=null && call.getPrivacyRule().shouldExclude()) {
                    L.debug("should exclude: %s by: %s", className, call.getPrivacyRule().excludes);
                    result= (owner instanceof Class ? Reflect.onClass((Class<?>) owner) : Reflect.on(owner)).call(methodName, params).get();
                    if(OnePrivacyManager.get().isDebug()){
                        L.debug("invoke delegate: " + callName+" - cost: " + (System.currentTimeMillis() - time) + " StackTrace: " + Arrays.toString(Thread.currentThread().getStackTrace()));
                    }
                    return result;
                }
                // The delegate's method must accept the owner as an extra first parameter.
                result= Reflect.on(target).call(methodName, params(owner, params)).get();
                if(OnePrivacyManager.get().isDebug()){
                    L.debug("invoke delegate: " + callName + " - cost: " + (System.currentTimeMillis() - time) + " StackTrace: " + Arrays.toString(Thread.currentThread().getStackTrace()));
                }
                return result;
            }
            L.debug("can not find delegate for: "+className);
            // Reached both when no delegate is found and when the call is excluded.
            result= (owner instanceof Class ? Reflect.onClass((Class<?>) owner) : Reflect.on(owner)).call(methodName, params).get();
            if(OnePrivacyManager.get().isDebug()){
                L.debug("invoke delegate: " + callName+" - cost: " + (System.currentTimeMillis() - time) + " StackTrace: " + Arrays.toString(Thread.currentThread().getStackTrace()));
            }
            return result;
        }catch (Throwable throwable){
            // Unwrap reflection wrappers so callers see the exception the invoked method threw.
            throw PrivacyApiDelegate.<RuntimeException>rethrow(ofTarget(throwable));
        }
    }

    /**
     * Throws the exception as it is without declaring it, so callers, written without a throws
     * clause, see the invoked method's own exception.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Peels nested InvocationTargetException or ReflectException layers down to the first cause
     * that is neither. A wrapper with a null cause is returned unchanged.
     */
    private static Throwable ofTarget(Throwable throwable){
        if(throwable instanceof InvocationTargetException || throwable instanceof ReflectException){
            if(throwable.getCause()instanceof InvocationTargetException || throwable.getCause() instanceof ReflectException){
                return ofTarget(throwable.getCause());
            }
            if(throwable.getCause()!=null){
                return throwable.getCause();
            }
        }
        return throwable;
    }

    // The delegate receives the original owner as its first argument.
    private static Object[] params(Object owner, Object[] params) {
        // Example: params {a, b} become {owner, a, b}. A null params array throws
        // NullPointerException.
        Object[] real = new Object[params.length + 1];
        real[0] = owner;
        for (int i = 0; i < params.length; i++) {
            real[i + 1] = params[i];
        }
        return real;
    }

    public static Class toClass(Object owner) {
        if (owner instanceof Class) {
            return (Class) owner;
        }
        return owner.getClass();
    }
    public static String toClassName(Object owner) {
        Class cls = toClass(owner);
        return cls.getName();
    }
    /**
     * Returns null when there is no superclass, as for Object, interfaces and primitives.
     */
    public static String toSupperClassName(Object owner) {
        if (owner instanceof Class) {
            Class cls = (Class) owner;
            if(cls.getSuperclass()!=null) {
                return cls.getSuperclass().getName();
            }
        } else {
            if(owner.getClass().getSuperclass()!=null) {
                return owner.getClass().getSuperclass().getName();
            }
        }
        return null;
    }

    /**
     * An unknown class name is logged and the String itself is returned.
     */
    public static Object toTarget(Object owner) {
        if(owner instanceof String){
            try {
                return Class.forName((String)owner);
            } catch (ClassNotFoundException e) {
                L.logException(e);
            }
        }
        return owner;
    }

    public static Object delegate(String owner, String methodName, Object... params) {
        return delegate(toTarget(owner), methodName, params);
    }
    /**
     * Replaces any delegate already registered under the same name. ConcurrentHashMap rejects a
     * null delegate with NullPointerException.
     */
    public static void setCustomDelegate(String className, Object delegate){
        INSTANCE.delegates.put(className, delegate);
    }

}
