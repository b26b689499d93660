/*
 * Holds one privacy rule for an API signature and turns its access-control string, level and
 * limits into effective decisions. Rules come from JSON, either through
 * PrivacyRuleGsonDeserializer or through setApi, and both build a RuleApiInfo by splitting the
 * signature into class, method and parameter list. RuleApiInfo.matches compares that parsed rule
 * against an ApiCall, accepting subclasses of the rule's class and wildcard or assignable
 * parameters. The block, level and call-limit getters all depend on PrivacyAppState.isBrowsing2(),
 * so their results can change at runtime while the rule stays the same.
 */
package com.r2.diablo.oneprivacy.proxy.rules;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.r2.diablo.oneprivacy.PrivacyAppState;
import com.r2.diablo.oneprivacy.config.Config;
import com.r2.diablo.oneprivacy.config.RuleItem;
import com.r2.diablo.oneprivacy.proxy.ApiCall;
import com.r2.diablo.oneprivacy.util.L;

import java.lang.reflect.Type;
import java.util.Objects;

/**
 * 隐私模块规则项
 */
@Keep
public class PrivacyRule implements RuleItem, Config {

    /**
     * Raw configured level; getAccessLevel reports D instead when the rule blocks, but
     * isCacheFirst reads this field directly.
     */
    @Expose
    public int accessLevel;// 访问等级
    @Expose
    public long limitTime;// 访问时间间隔（单位s, 0 和 -1 均认为不限制）
    @Expose
    public int limitCall;// 访问限制次数（-1 认为不限制）
    @Expose
    public String mockValue;
    @Expose
    public String api;//接口签名
    @Expose
    public String accessCtl;// allow | block |always
    @Expose
    public int accessType;// 访问权限处理等级，1 弱，2 中，3 强，4 后台拒绝

    /**
     * Each entry is matched by substring against the class names on the calling thread's stack in
     * shouldExclude.
     */
    public String[] excludes;// 调用栈中包含这些类名时不处理

    /**
     * Derived from api and left out when fastjson serializes; it is rebuilt by setApi or by the
     * Gson deserializer.
     */
    @Expose(serialize = false,deserialize = false)
    @JSONField(serialize = false,deserialize = false)
    public RuleApiInfo ruleApiInfo;

    // 设置接口签名时同时解析接口信息
    public void setApi(String api) {
        this.api = api;
        this.ruleApiInfo = new RuleApiInfo(api);
    }

    /**
     * Returns true at the first stack frame whose class name contains any entry of excludes; a
     * null or empty array never excludes.
     */
    public boolean shouldExclude() {
        if (excludes != null && excludes.length != 0) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            for (StackTraceElement element : stackTrace) {
                for (String exclude : excludes) {
                    if (element.getClassName().contains(exclude)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public String getAccessCtl() {
        return accessCtl;
    }

    public int getAccessType() {
        return accessType;
    }

    public String getApi() {
        return api;
    }

    public String[] getExcludes() {
        return excludes;
    }

    @Override
    public String getKey() {
        return getApi();
    }

    /**
     * Converts the configured seconds to milliseconds, e.g. 30 becomes 30000; the sentinels scale
     * too (-1 becomes -1000), so isUnLimitTime checks the raw field instead.
     */
    public long getLimitTime() {
        return limitTime * 1000;
    }

    public String getMockValue() {
        return mockValue;
    }

    public RuleApiInfo getRuleApiInfo() {
        return ruleApiInfo;
    }

    /**
     * Order matters: a blocked rule gets 0 calls even at level C, a level C rule gets exactly 1
     * whatever limitCall says, and otherwise limitCall is returned.
     */
    public int getLimitCall() {
        if (isBlockAccess()) {
            return 0;
        }
        //  3 权限兼容 只访问一次
        if (getAccessLevel() == PRIVACY_ACCESS_DEFINE.ACCESS_LEVEL_C) {
            return 1;
        }
        return limitCall;
    }

    /**
     * 被拦截时返回 D 等级，否则返回配置的等级
     */
    public int getAccessLevel() {
        if (isBlockAccess()) {
            return PRIVACY_ACCESS_DEFINE.ACCESS_LEVEL_D;
        } else {
            return accessLevel;
        }
    }

    /**
     * While isBrowsing2 is true every rule other than "always" blocks; otherwise only an exact
     * "block" does, so a null or unknown accessCtl neither blocks here nor passes isAllowAccess.
     */
    public boolean isBlockAccess() {
        // 该状态下，除 always 外的规则都拦截
        if (PrivacyAppState.isBrowsing2() && !PRIVACY_ACCESS_DEFINE.ACCESS_CTL_ALWAYS.equals(accessCtl)) {
            return true;
        }
        return TextUtils.equals(accessCtl, PRIVACY_ACCESS_DEFINE.ACCESS_CTL_BLOCK);
    }

    /**
     * 是否允许访问
     */
    public boolean isAllowAccess() {
        return (!PrivacyAppState.isBrowsing2() && TextUtils.equals(accessCtl, PRIVACY_ACCESS_DEFINE.ACCESS_CTL_ALLOW)) || isAllowAlways();
    }

    /**
     * 总是允许的方法
     */
    public boolean isAllowAlways() {
        return TextUtils.equals(accessCtl, PRIVACY_ACCESS_DEFINE.ACCESS_CTL_ALWAYS);
    }

    /**
     * 是否优先读取缓存
     */
    public boolean isCacheFirst() {
        // Reads the raw accessLevel field, not getAccessLevel, so a blocked rule configured at
        // level C or D still reports cache-first.
        return (accessLevel >= PRIVACY_ACCESS_DEFINE.ACCESS_LEVEL_C);
    }

    public boolean isUnLimitCall() {
        // Goes through getLimitCall, so a blocked rule (0) or a level C rule (1) is never
        // unlimited even when limitCall is -1.
        return getLimitCall() == -1;
    }

    public boolean isUnLimitTime() {
        return (limitTime == 0 || limitTime == -1);
    }

    public interface PRIVACY_ACCESS_DEFINE {
        int ACCESS_TYPE_WEAK = 1;
        int ACCESS_TYPE_NORMAL = 2;
        int ACCESS_TYPE_STRONG = 3;
        int ACCESS_TYPE_BACKGROUND_DENY = 4;

        int ACCESS_LEVEL_A = 1;
        int ACCESS_LEVEL_B = 2;
        int ACCESS_LEVEL_C = 3; //C 优先读取缓存
        int ACCESS_LEVEL_D = 4; //D 拦截

        String ACCESS_CTL_ALLOW = "allow";
        String ACCESS_CTL_BLOCK = "block";
        String ACCESS_CTL_ALWAYS = "always";
    }

    public static class PrivacyRuleGsonDeserializer implements JsonDeserializer<PrivacyRule> {
        @Override
        public PrivacyRule deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A fresh Gson without this adapter registered fills the fields, so this deserializer
            // is not re-entered; Gson sets fields directly, so setApi is not called and
            // ruleApiInfo is built below. If "api" is missing or not a string the exception is
            // swallowed and ruleApiInfo stays null.
            PrivacyRule rule = new Gson().fromJson(json, PrivacyRule.class);
            try {
                rule.ruleApiInfo = new RuleApiInfo(json.getAsJsonObject().get("api").getAsString());
            } catch (Throwable e) {
                // ignore
            }
            return rule;
        }
    }

    public static class RuleApiInfo {
        Class<?> targetClass;
        String api;
        String methodName;
        String params;

        public RuleApiInfo() {
        }

        public boolean matches(ApiCall target) {
            // The rule is always the left side of equals, so its class must be the same as or a
            // supertype of the call's target class; swapping the operands can change the result.
            return this.equals(new RuleApiInfo(target));
        }

        /**
         * Splits on the last "(" and the last "." before it, e.g.
         * "android.telephony.TelephonyManager.getDeviceId(int)" gives class
         * android.telephony.TelephonyManager, method getDeviceId and params "int". A signature
         * without "(" or whose class cannot be loaded throws, the error is only logged, and
         * targetClass and methodName stay null.
         */
        public RuleApiInfo(String api) {
            this.api = api;
            try {
                String clazStr = substringBefore(api, "(");
                this.targetClass = Class.forName(substringBefore(clazStr, "."));
                this.methodName = substringAfter(clazStr, ".");
                this.params = substringBetween(api, "(", ")");
            } catch (Throwable e) {
                L.debug(e.getMessage());
            }
        }

        public RuleApiInfo(ApiCall target) {
            this.api = target.toString();
            try {
                this.targetClass = target.getTargetClass();
                this.methodName = target.getMethodName();
                this.params = target.getArgsString();
            } catch (Throwable e) {
                L.logException(e);
            }
        }


        private String substringBetween(String api, String open, String close) {
            return api.substring(api.lastIndexOf(open) + 1, api.lastIndexOf(close));
        }

        private String substringAfter(String api, String after) {
            return api.substring(api.lastIndexOf(after) + 1);
        }

        private String substringBefore(String api, String before) {
            return api.substring(0, api.lastIndexOf(before));
        }

        @Override
        public int hashCode() {
            // Hashes only methodName and params; the class is left out since equal instances may
            // name different classes related by inheritance.
            return Objects.hash(methodName, params);
        }

        private boolean isWildcard(String s1, String s2) {
            // Only the first argument decides: a null, empty or "*" value on the rule side matches
            // anything.
            return TextUtils.equals(s1, "*") || TextUtils.isEmpty(s1);
        }

        public boolean hasParams() {
            return !TextUtils.isEmpty(this.params);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            // A rule whose signature failed to parse never matches any call.
            if (targetClass == null || methodName == null) return false;

            RuleApiInfo that = (RuleApiInfo) o;

            //方法参数有并且不是通配则进入参数匹配
            return this.targetClass.isAssignableFrom(that.targetClass) && methodName.equals(that.methodName)
                    && matchParams(that);
        }

        /**
         * Compares comma-separated lists position by position after trimming, e.g. rule "int, *"
         * matches call "int,java.lang.String" but not "int", because a count mismatch fails at
         * once.
         */
        private boolean matchParams(RuleApiInfo that) {
            if (isWildcard(this.params, that.params)) return true;
            String[] params1 = this.params.trim().split(",");
            String[] params2 = that.params.trim().split(",");
            if (params1.length != params2.length) return false;
            for (int i = 0; i < params2.length; i++) {
                if (!matchParam(params1[i].trim(), params2[i].trim())) return false;
            }
            return true;
        }

        /**
         * An entry matches when the rule side is a wildcard, the texts are equal, or both are
         * dotted names that load and the rule's class is assignable from the call's; a load
         * failure is logged and counts as no match, and primitive names like "int" match only by
         * exact text.
         */
        private boolean matchParam(String p1, String p2) {
            if (isWildcard(p1, p2)) return true;
            Class<?> p1Class;
            Class<?> p2Class;
            if (TextUtils.equals(p1.trim(), p2.trim())) return true;
            if (p1.contains(".") && p2.contains(".")) {
                try {
                    p1Class = Class.forName(p1);
                    p2Class = Class.forName(p2);
                    return p1Class.isAssignableFrom(p2Class);
                } catch (ClassNotFoundException e) {
                    L.logException(e);
                }
            }
            return false;
        }

    }

}
