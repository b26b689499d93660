/*
 * Guards a privacy-sensitive API call. proxy wraps the call in an ApiCall and decides whether it
 * may run, then either forwards it to mStrategy or returns a mock value. A call is refused when
 * consent is missing or restrict mode is on and its rule does not allow it always, when any
 * dependence permission is not granted, or when its rule blocks access. Default values and
 * dependence permissions are also taken from mStrategy. Each method other than the constructors
 * first offers its call to the surgeon dispatch hook and returns that result when the hook is
 * supported.
 */
package com.r2.diablo.oneprivacy.proxy;

import android.content.Context;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.oneprivacy.OnePrivacyConfig;
import com.r2.diablo.oneprivacy.OnePrivacyManager;
import com.r2.diablo.oneprivacy.proxy.compat.ValueGetter;
import com.r2.diablo.oneprivacy.proxy.rules.PrivacyRule;
import com.r2.diablo.oneprivacy.util.AppOpsPermissionChecker;
import com.r2.diablo.oneprivacy.util.L;
import com.r2.diablo.oneprivacy.util.ParseType;

public class PrivacyApiProxy<T> extends ParseType<T> implements IPrivacyApiProxy<T>{

    private static transient ISurgeon $surgeonFlag;
    /**
     * The delegate that runs allowed calls and supplies defaults, mocks and permissions. It is set
     * once, in either constructor.
     */
    protected final IPrivacyApiProxy<T> mStrategy;

    public PrivacyApiProxy(String ...patterns) {
        mStrategy = new PrivacyStrategy<T>(this, patterns);
    }

    private boolean canAccessApi(ApiCall apiCall){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1076086206")) {
            return (Boolean) surgeon.surgeon$dispatch("1076086206", new Object[]{this, apiCall});
        }
        if (isBlockAccessApi(apiCall)) {
            return false;
        }
        return hasAppOpsStatusPermission();
    }

    protected boolean isBlockAccessApi(ApiCall apiCall) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1136606833")) {
            return (Boolean) surgeon.surgeon$dispatch("1136606833", new Object[]{this, apiCall});
        }
        // 未同意隐私则需要阻断API
        if (OnePrivacyConfig.isRestrictMode() || !OnePrivacyManager.get().isUserAgreePrivacy()) {
            PrivacyRule rule = apiCall.getPrivacyRule();
            if (rule == null) {
                return false;
            }
            // 允许在未同意隐私时调用则不阻断
            if (!rule.isAllowAlways()) {
                return true;
            }
        }
        // 依赖任意未授权系统权限则阻断
        boolean block = false;
        String[] dependencePermissions = getDependencePermissions();
        if (dependencePermissions != null && dependencePermissions.length > 0) {
            Context context = OnePrivacyManager.get().getContext();
            for (String p : dependencePermissions) {
                if (!AppOpsPermissionChecker.isGranted(context, p)) {
                    block = true;
                    break;
                }
            }
        }
        // The rule's own block flag is consulted only when every permission passed.
        if (!block) {
            PrivacyRule rule = apiCall.getPrivacyRule();
            if (rule != null) {
                block = rule.isBlockAccess();
            }
        }
        return block;
    }

    @Override
    public T proxy(Object target, String method,  Object ...args) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "568631859")) {
            return (T) surgeon.surgeon$dispatch("568631859", new Object[]{this, target, method, args});
        }
        ApiCall apiCall = new ApiCall(target, method, args);
        // A refused call never reaches mStrategy, so its caller gets returnMockValue's result,
        // which may be null.
        if (!canAccessApi(apiCall)){
            return returnMockValue(apiCall);
        }
        return mStrategy.proxy(target, method,args);
    }

    protected T returnMockValue(ApiCall apiCall) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "898822495")) {
            return (T) surgeon.surgeon$dispatch("898822495", new Object[]{this, apiCall});
        }
        String cacheKey = apiCall.getCacheKey();
        PrivacyRule rule = apiCall.getPrivacyRule();
        // The rule is used only to decide whether the block is logged.
        if (rule != null) {
            L.debug("return mock value by access block: " + cacheKey);
        }
        IPrivacyApiProxy<T> proxy = mStrategy;
        // The mock comes from the strategy only when the strategy is an IPrivacyStrategy. Any
        // other delegate yields null.
        if (proxy instanceof IPrivacyStrategy) {
            return ((PrivacyStrategy<T>) proxy).getApiReturnMockValue(apiCall);
        }
        return null;
    }

    /**
     * Works like the patterns constructor, but the strategy's default value comes from
     * valueGetter, which getDefaultValue below then returns through mStrategy.
     */
    public PrivacyApiProxy(final ValueGetter<T> valueGetter, final String ...patterns) {
        mStrategy = new PrivacyStrategy<T>(this, patterns) {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public T getDefaultValue(ApiCall apiCall) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "145112545")) {
                    return (T) surgeon.surgeon$dispatch("145112545", new Object[]{this, apiCall});
                }
                return valueGetter.getDefault(apiCall);
            }
        };
    }

    @Override
    public T getDefaultValue(ApiCall apiCall) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1225023410")) {
            return (T) surgeon.surgeon$dispatch("-1225023410", new Object[]{this, apiCall});
        }
        return mStrategy.getDefaultValue(apiCall);
    }

    @Override
    public String[] getDependencePermissions() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-588711864")) {
            return (String[]) surgeon.surgeon$dispatch("-588711864", new Object[]{this});
        }
        return mStrategy.getDependencePermissions();
    }

    protected boolean hasAppOpsStatusPermission() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1240471022")) {
            return (Boolean) surgeon.surgeon$dispatch("-1240471022", new Object[]{this});
        }
        // Because this returns true, canAccessApi depends only on isBlockAccessApi unless a
        // subclass overrides this method.
        return true;
    }

}
