/*
 * Singleton entry point that holds the context, configuration and service objects the passport
 * module shares, once the host SDK initializes it with a callback. init runs at most once per
 * process under a class lock. It stores the callback, registers the base JS bridge handler and an
 * Mtop filter, and writes app code, biz id and environment headers into every Mtop instance. It
 * then starts logging and gives the account API adapter a callback that forwards device, scene and
 * user queries. Bridge handlers are kept by handle name, with a second map from each JS method to
 * its handle, so getBridgeHandler can route WebView calls.
 */
package com.r2.diablo.sdk.passport.account.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.sdk.passport.account.api.AccountApiAdapter;
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientDevice;
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientScene;
import com.r2.diablo.sdk.passport.account.api.dto.model.ClientUser;
import com.r2.diablo.sdk.passport.account.api.dto.model.SessionInfo;
import com.r2.diablo.sdk.passport.account.base.bridge.IPassportWebBridgeHandler;
import com.r2.diablo.sdk.passport.account.base.bridge.PassportBaseJSBridgeHandler;
import com.r2.diablo.sdk.passport.account.base.control.IConnectService;
import com.r2.diablo.sdk.passport.account.base.control.ISecurityService;
import com.r2.diablo.sdk.passport.account.base.log.ILogHandler;
import com.r2.diablo.sdk.passport.account.base.log.LogCacheConfig;
import com.r2.diablo.sdk.passport.account.base.log.LogManager;
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger;
import com.r2.diablo.sdk.unified_account.export.service.PassportInnerMemberInterface;
import com.taobao.mtop.MtopWVPluginRegister;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.intf.MtopSetting;

import passport.handlers.PassportConfig;

/**
 * Passport能力的入口，提供上下文、配置对象、外部异步接口能力对象等。
 *
 */
public class PassportAbility {

    // region static method
    public static PassportConfig getPassportAdapter() {
        // Returns null until init has stored the configuration from the callback.
        return getInstance().passportAdapter;
    }
    /**
     * PassportAbility 单例的获取
     * @return PassportAbility 单例
     */
    public static PassportAbility getInstance() {
        // The holder class is initialized by the JVM on first access, so the single instance is
        // created lazily and only once, even across threads.
        return PassportAbility.InstanceHolder.instance;
    }
    // endregion

    private static boolean initialized = false;

    // context
    private Context context;
    // passport 集成与配置
    private PassportConfig passportAdapter;

    /**
     * Created in init; until then setLogCacheConfig has no effect.
     */
    private LogManager logManager;

    // 基础能力，由外部的具体的sdk提供实现
    private PassportAbilityCallback callback = null;
    /**
     * Not set by init; stays null until setConnectService is called.
     */
    private IConnectService connectService;
    private ISecurityService securityService;
    // inner 能力，提供业务内部能力
    private PassportInnerMemberInterface innerMemberInterface;

    /**
     * Handle name to handler; a handler whose handle name is already present is never replaced.
     */
    private final HashMap<String, IPassportWebBridgeHandler> bridgeHandlers = new HashMap<>();
    /**
     * JS method name to handle name; if two handlers observe the same method, the later
     * registration overwrites the earlier mapping.
     */
    private final HashMap<String, String> handlerByMethod = new HashMap<>();
    /**
     * Every observed method once, in first-registration order.
     */
    private final List<String> observedMethods = new ArrayList<>();
    /**
     * Filled and cleared by applyEnvFlag together with bizHeaders.
     */
    private final HashMap<String, String> hyruleParams = new HashMap<>();
    private final HashMap<String, String> bizHeaders = new HashMap<>();

    /**
     * Runs only from init after callback is set, so callback and its Mtop instance id list must be
     * non-null here.
     */
    private void initialize() {
        registerBridgeHandler(new PassportBaseJSBridgeHandler());
        MtopWVPluginRegister.registerFilter(new PassportMtopMVParamsFilter(callback));
        List<String> mtopInstanceIds = callback.getMtopInstanceIds();
        for (String instanceId : mtopInstanceIds) {
            // Each listed Mtop instance gets the same app code and biz id headers from the current
            // client device.
            MtopSetting.setParam(instanceId, "HEADER", "ieu_member_appcode", callback.getClientDevice().getClientAppCode());
            MtopSetting.setParam(instanceId, "HEADER", "ieu_member_biz_id", callback.getClientDevice().getClientBizId());
        }
        // getInstance() is this same object, so environment headers go to the same instances
        // configured above.
        getInstance().applyEnvFlag(callback.getEnvFlag(), mtopInstanceIds);
    }

    /**
     * 对于某一个WVApi是否存在handle。
     * @param method WVApi方法名
     * @return handle IPassportWebBridgeHandler 如果返回null，则说明不能处理
     */
    public IPassportWebBridgeHandler getBridgeHandler(String method) {
        // Lookup is two steps: method to handle name, then handle name to handler; null from
        // either step means WebView cannot handle the call.
        if (handlerByMethod.containsKey(method)) {
            String handleName = handlerByMethod.get(method);
            IPassportWebBridgeHandler handler = bridgeHandlers.get(handleName);
            if (handler == null) {
                PassportLogger.d("WebView容器没有注册handle处理WVApi调用:" + method);
            }
            return handler;
        } else {
            PassportLogger.d("WebView容器不能处理WVApi调用:" + method);
        }
        return null;
    }

    //region init
    /**
     * Passport能力总入口初始化。（只在进程启动后仅第一次调用初始化，后面的初始化不生效。）
     * @param callback 各类需要的能力实现
     */
    public void init(PassportAbilityCallback callback) {
        // The flag is checked again inside the lock, so a caller that waited on another thread's
        // init returns without re-initializing.
        if (!initialized) {
            synchronized (PassportAbility.class) {
                if (initialized) {
                    return;
                }
                // The callback is stored first because initialize and initLogManager both read it.
                this.callback = callback;
                context = this.callback.getContext();
                passportAdapter = this.callback.getPassportAdapter();
                logManager = new LogManager();
                initialize();
                initLogManager(logManager);
                AccountApiAdapter.getInstance().setCallBack(createAccountCallBack());
                // Set last, so the device and session getters only use the callback after all
                // setup has run.
                initialized = true;
            }
        }
    }

    /**
     * 注册一个WebView JSBridge的方法调用处理。在注册后通过JSBridge调用相关方法会路由到处理Handler中
     * @param handler 处理Handle
     */
    public void registerBridgeHandler(IPassportWebBridgeHandler handler) {
        if (handler == null) {
            return;
        }
        // A handler with an already registered handle name is ignored, including its methods.
        if (!bridgeHandlers.containsKey(handler.observeHandle())) {
            bridgeHandlers.put(handler.observeHandle(), handler);
            for (String observeMethod : handler.observeMethods()) {
                handlerByMethod.put(observeMethod, handler.observeHandle());
                // The contains check keeps observedMethods free of duplicates when several
                // handlers share a method.
                if (!observedMethods.contains(observeMethod)) {
                    observedMethods.add(observeMethod);
                }
            }
        }
    }

    /**
     * 配置日志组件
     * @param config 日志配置
     */
    public void setLogCacheConfig(LogCacheConfig config) {
        // Before init the config is dropped, not queued.
        if (logManager != null) {
            logManager.updateLogCacheConfig(config);
        }
    }

    /**
     * 根据环境变量设置各个地方的配置（配置header、参数等）。
     * @param envFlag 环境变量值
     * @param mtopInstanceIds 各类mtop实例的id列表
     */
    public void applyEnvFlag(String envFlag, List<String> mtopInstanceIds) {
        // Null or empty envFlag takes the else branch and removes the headers and params. For
        // example, "pre" yields x-biz-info "mc-sys-aenv=pre" and EagleEye-UserData
        // "scm_project=pre".
        if (!TextUtils.isEmpty(envFlag)) {
            bizHeaders.put("x-biz-info", "mc-sys-aenv=" + envFlag);
            bizHeaders.put("EagleEye-UserData", "scm_project=" + envFlag);
            hyruleParams.put("hyrule_scm_project_tag", envFlag);
            // Fixed value that is sent whenever an env flag is set.
            hyruleParams.put("hyrule_iteration", "0.0.5");
            // The same two headers are mirrored into every Mtop instance so Mtop requests carry
            // them too.
            for (String mtopId : mtopInstanceIds) {
                MtopSetting.setParam(mtopId, "HEADER", "x-biz-info", "mc-sys-aenv=" + envFlag);
                MtopSetting.setParam(mtopId, "HEADER", "EagleEye-UserData", "scm_project=" + envFlag);
            }
        } else {
            bizHeaders.remove("x-biz-info");
            bizHeaders.remove("EagleEye-UserData");
            hyruleParams.remove("hyrule_scm_project_tag");
            hyruleParams.remove("hyrule_iteration");
            for (String mtopId : mtopInstanceIds) {
                MtopSetting.removeParam(mtopId, "HEADER", "x-biz-info");
                MtopSetting.removeParam(mtopId, "HEADER", "EagleEye-UserData");
            }
        }
    }

    /**
     * 创建提供给AccountApiAdapter的回调。
     * @return 回调实例
     */
    private AccountApiAdapter.CallBack createAccountCallBack() {
        // Each method reads the stored callback at call time, so it always reflects the host's
        // current values.
        return new AccountApiAdapter.CallBack() {
            @Override
            public ClientDevice getClientDevice() {
                return PassportAbility.this.callback.getClientDevice();
            }

            @Override
            public ClientScene getClientScene() {
                return PassportAbility.this.callback.getClientScene();
            }

            @Override
            public ClientUser getClientUser() {
                return PassportAbility.this.callback.getClientUser();
            }
        };
    }

    /**
     * 初始化Logger。
     * @param logManager 日志中心
     */
    private void initLogManager(LogManager logManager) {
        // Uses the callback's context, which init also stored in the context field.
        logManager.initLogService(callback.getContext());
    }
    //endregion

    //region getter
    public Context getContext() {
        return context;
    }

    /** The log handler of the passport configuration; null before init or when none was set. */
    public ILogHandler getLogHandler() {
        return passportAdapter != null ? passportAdapter.getLogHandler() : null;
    }

    /**
     * Returns the live map, so changes by callers affect what every other user of this singleton
     * sees.
     */
    public HashMap<String, String> getHyruleParams() {
        return hyruleParams;
    }

    public HashMap<String, String> getBizHeaders() {
        return bizHeaders;
    }

    public PassportInnerMemberInterface getInnerMemberInterface() {
        return innerMemberInterface;
    }

    public void setInnerMemberInterface(PassportInnerMemberInterface innerMemberInterface) {
        this.innerMemberInterface = innerMemberInterface;
    }

    public ISecurityService getSecurityService() {
        return securityService;
    }

    public void setSecurityService(ISecurityService securityService) {
        this.securityService = securityService;
    }

    public IConnectService getConnectService() {
        return connectService;
    }

    public void setConnectService(IConnectService connectService) {
        this.connectService = connectService;
    }

    /**
     * 基于安全信息二次封装的获取安全信息的方法。安全信息由外层sdk提供
     * @return 客户端安全信息，未初始化时为null
     */
    public ClientDevice getClientDevice2() {
        // Uses the initialized flag rather than a null check on callback.
        return initialized ? callback.getClientDevice() : null;
    }

    /**
     * 基于安全信息二次封装的获取安全信息的方法。安全信息由外层sdk提供
     * @return 客户端安全信息，未初始化时为空JSONObject
     */
    public JSONObject getClientDeviceJson() {
        // Serializing and reparsing with fastjson turns the device object into a JSONObject of its
        // serialized fields.
        return initialized ? JSON.parseObject(JSON.toJSONString(callback.getClientDevice())) : new JSONObject();
    }

    /**
     * 基于session信息二次封装的获取session信息的方法。session信息由外层sdk提供
     * @return sessionInfo session信息，未初始化时为null
     */
    public SessionInfo getSessionInfo() {
        return initialized ? callback.getSessionInfo() : null;
    }

    /**
     * Live list, shared with registerBridgeHandler.
     */
    public List<String> getObservedMethods() {
        return observedMethods;
    }
    //endregion

    /**
     * 单例持有者
     */
    private static final class InstanceHolder {
        /**
         * The singleton keeps a Context in a static field for the process lifetime, which lint
         * would otherwise flag.
         */
        @SuppressLint("StaticFieldLeak")
        private final static PassportAbility instance = new PassportAbility();
    }

}
