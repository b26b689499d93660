/*
 * Represents one intercepted API call: its target, method name and arguments, plus the privacy
 * rule looked up for it when it is built. It turns the call into readable signatures, and the
 * cache key is built from them. The key uses the full signature with its argument values only when
 * arguments are present and the rule, if any, says parameters matter. Otherwise the key falls back
 * to the signature without arguments. Every method first asks InstrumentAPI whether the static
 * ISurgeon hook supports that method's id, and if so returns the hook's result instead of running
 * its own body.
 */
package com.r2.diablo.oneprivacy.proxy;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.oneprivacy.OnePrivacyManager;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;
import com.r2.diablo.oneprivacy.proxy.rules.PrivacyRule;

/**
 * a combination for invoke api.
 **/
public final class ApiCall {
    /**
     * Shared by all instances and read at the start of every method, so setting it changes the
     * behaviour of every call.
     */
    private static transient ISurgeon $surgeonFlag;

    Object target;

    String methodName;

    Object[] args;

    private Class<?> targetClass;

    private PrivacyRule rule;

    private String cacheKey;

    public ApiCall(Object target, String methodName, Object[] args) {
        this.target = target;
        this.methodName = methodName;
        this.args = args;

        // The rule lookup receives this object from inside the constructor, so target, methodName
        // and args must already be assigned above. The rule may be null, which isKeyValid allows
        // for.
        this.rule = OnePrivacyManager.get().getPrivacyRule(this);
    }

    private boolean isKeyValid() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1496202576")) {
            return (Boolean) surgeon.surgeon$dispatch("1496202576", new Object[]{this});
        }
        String argsString = getArgsString();
        // A rule whose API info has no params marks the arguments as insignificant. With a null
        // rule, only an empty argument string makes the key invalid.
        boolean containInsignificantParam = rule != null && !rule.getRuleApiInfo().hasParams();
        // Example: args of null or an empty array gives "[]" from formatArgs, which becomes ""
        // here, so the key is invalid.
        return !containInsignificantParam && !TextUtils.isEmpty(argsString);
    }


    static String getFullSignature(ApiCall apiCall) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "370152141")) {
            return (String) surgeon.surgeon$dispatch("370152141", new Object[]{apiCall});
        }
        String argsString = formatArgs(apiCall.args);
        // Drops the surrounding brackets, e.g. "[1, 2]" becomes "1, 2", giving "Foo.bar(1, 2)".
        return PrivacyApiDelegate.toClassName(apiCall.target) + "." + apiCall.methodName + "(" + argsString.substring(1, argsString.length() - 1) + ")";
    }

    public static String formatArgs(Object[] a) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2079153799")) {
            return (String) surgeon.surgeon$dispatch("2079153799", new Object[]{a});
        }
        if (a == null) {
            return "[]";
        }

        int iMax = a.length - 1;
        if (iMax == -1) {
            return "[]";
        }

        StringBuilder b = new StringBuilder();
        b.append('[');
        // The loop has no condition; it ends only through the return when i reaches iMax.
        for (int i = 0; ; i++) {

            //如果这个参数是字符串"null"，则加上引号 -- 这样就可以区分null和"null"字符串了
            if(a[i] instanceof String && "null".equals(String.valueOf(a[i]))) {
                b.append("\"");
                b.append("null");
                b.append("\"");
            }else {
                //对象的默认toString带有@时，改用类名
                if(String.valueOf(a[i]).contains("@") && a[i]!=null) {
                    b.append(a[i].getClass().getName());
                }else {
                    b.append(String.valueOf(a[i]));
                }
            }

            if (i == iMax) {
                return b.append(']').toString();
            }
            b.append(", ");
        }
    }

    public Class<?> getTargetClass() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-622520321")) {
            return (Class) surgeon.surgeon$dispatch("-622520321", new Object[]{this});
        }
        // Resolved lazily on the first call and reused after that.
        if (targetClass == null) {
            targetClass = PrivacyApiDelegate.toClass(target);
        }
        return targetClass;
    }

    /**
     * 获取缓存的Key
     * 包括目标的类名，方法名，以及参数
     *
     * @return String
     */
    public String getCacheKey() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-591296501")) {
            return (String) surgeon.surgeon$dispatch("-591296501", new Object[]{this});
        }
        // Once computed, the key is kept even if the package-visible args field changes later.
        if (cacheKey != null) {
            return cacheKey;
        }
        if (isKeyValid()) {
            cacheKey = getFullSignature(this);
        } else {
            // 如果参数中没有发现值得说明时，则退化成不带参数的方法签名
            cacheKey = getMethodSignature(this);
        }
        return cacheKey;
    }

    public String getArgsString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2029819174")) {
            return (String) surgeon.surgeon$dispatch("-2029819174", new Object[]{this});
        }
        String a = formatArgs(args);
        // Strips the brackets added by formatArgs, so "[x]" becomes "x" and "[]" becomes "".
        return a.substring(1, a.length() - 1);
    }

    static String getMethodSignature(ApiCall apiCall) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2065417878")) {
            return (String) surgeon.surgeon$dispatch("-2065417878", new Object[]{apiCall});
        }
        // Example: a call to bar on Foo gives "Foo.bar()", whatever the arguments are.
        return PrivacyApiDelegate.toClassName(apiCall.target) + "." + apiCall.methodName + "()";
    }


    public String getMethodName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1340218833")) {
            return (String) surgeon.surgeon$dispatch("1340218833", new Object[]{this});
        }
        return methodName;
    }

    public PrivacyRule getPrivacyRule() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1025915284")) {
            return (PrivacyRule) surgeon.surgeon$dispatch("-1025915284", new Object[]{this});
        }
        return rule;
    }


    @Override
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "939334312")) {
            return (String) surgeon.surgeon$dispatch("939334312", new Object[]{this});
        }
        // Always includes the arguments, unlike getCacheKey, which may leave them out.
        return getFullSignature(this);
    }
}
