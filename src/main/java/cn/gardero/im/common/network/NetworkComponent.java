/*
 * Process-wide singleton that configures networking once. It binds the log, dispatcher, IM PaaS
 * and biz host entries to the current environment, applies host overrides, and registers the
 * post-body factory, executor and interceptors. init schedules this setup on the task executor,
 * and each getter runs it on the calling thread if it has not finished yet. Every path enters
 * internalInit under the class lock, and internalInit returns at once when the flag is set, so
 * setup runs at most once.
 */
package cn.gardero.im.common.network;

import android.text.TextUtils;

import cn.gardero.im.common.config.ConfigManager;
import cn.gardero.im.common.env.Env;
import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.common.network.stat.NetTechStatInterceptor;
import cn.gardero.im.common.taskexecutor.TaskExecutor;
import cn.gardero.netadapter.host.NGEnv;
import cn.gardero.netadapter.impl.factory.c_2;

import e1.e_2;

import f1.a_2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 网络配置组件
 *
 */
public class NetworkComponent {
    private static final String TAG = "NetworkComponent";

    public static NetworkComponent getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final String CONFIG_KEY_HOST = "host";
    private final Map<a_2, String> customHostMap = new HashMap<>();
    /**
     * Set only at the end of internalInit, so true means every registration has completed.
     */
    private final AtomicBoolean isInit = new AtomicBoolean(false);
    private ParamsBuilder paramsBuilder;

    private void fillCustomHostConfig(Map<a_2, String> customHostMap, NGEnv env) {
        // 加上传入的自定义的host配置
        for (Map.Entry<a_2, String> et : customHostMap.entrySet()) {
            a_2 ns = et.getKey();
            String host = et.getValue();
            // Null hosts are skipped, which leaves that entry's existing host for this environment
            // in place.
            if (host != null) {
                ns.put(env, host);
            }
        }
    }

    private void fillDispatcherHostConfig(NGEnv env) {
        // 后台下发到各个服务的host
        String hostJson = ConfigManager.getInstance().getString(CONFIG_KEY_HOST, null);
        if (null != hostJson) {
            try {
                JSONObject configHostJson = new JSONObject(hostJson);
                String biz = configHostJson.optString("imBiz");
                if (!TextUtils.isEmpty(biz)) {
                    IMHost.IM_BIZ_SERVICE.put(env, biz);
                }
                String log = configHostJson.optString("imLog");
                if (!TextUtils.isEmpty(log)) {
                    IMHost.LOG_SERVICE.put(env, log);
                }
                String imPaaS = configHostJson.optString("imPaaS");
                if (!TextUtils.isEmpty(imPaaS)) {
                    IMHost.IM_PASS.put(env, imPaaS);
                }
            } catch (Exception e) {
                IMLog.w(TAG, e);
            }
        }
    }

    private void internalInit(Map<a_2, String> customHostMap, ParamsBuilder paramsBuilder) {
        // Checked again here because callers test the flag before taking the lock, so a thread
        // that was waiting on the lock returns once the first thread has finished.
        if (isInit.get()) {
            return;
        }
        long start = System.currentTimeMillis();
        NGEnv env = Env.getInstance().getNetEnv();
        IMHost logService = IMHost.LOG_SERVICE;
        logService.init(Env.getInstance().getApplication());
        logService.setEnv(env);

        IMHost dispatcherService = IMHost.DISPATCHER_SERVICE;
        dispatcherService.init(Env.getInstance().getApplication());
        dispatcherService.setEnv(env);
        IMHost imPass = IMHost.IM_PASS;
        imPass.init(Env.getInstance().getApplication());
        imPass.setEnv(env);
        IMHost imBizService = IMHost.IM_BIZ_SERVICE;
        imBizService.init(Env.getInstance().getApplication());
        imBizService.setEnv(env);

        // Custom hosts and config-delivered hosts are exclusive: the config is read only when no
        // custom map is given or the map is empty.
        if (customHostMap != null && !customHostMap.isEmpty()) {
            fillCustomHostConfig(customHostMap, env);
        } else {
            fillDispatcherHostConfig(env);
        }

        // 请求体的构造工厂类
        c_2.a().b(5, new IMPostBodyFactory(paramsBuilder));
        e_2 netItech = e_2.e();
        netItech.h(TaskExecutor.getExecutor());
        // 网络请求，http的通道
        netItech.a(5, new IMNetExecutor(dispatcherService.getHost(NGEnv.ONLINE)),
                new NetLog());
        netItech.b(5, new TokenInterceptor());
        netItech.b(5, new NetTechStatInterceptor());
        IMLog.d(TAG, "NetworkComponent() called cost time " + (System.currentTimeMillis() - start));
        // Set last so the unlocked fast path in the getters never sees a partly registered
        // component.
        isInit.compareAndSet(false, true);
    }

    public IMHost getAppService() {
        if (isInit.get()) {
            return IMHost.APP_SERVICE;
        }
        // Slow path: setup runs here with whatever hosts and params init has stored so far, which
        // is an empty map and null if init has not been called.
        synchronized (NetworkComponent.class) {
            internalInit(customHostMap, paramsBuilder);
            return IMHost.APP_SERVICE;
        }
    }

    public IMHost getDispatchService() {
        if (isInit.get()) {
            return IMHost.DISPATCHER_SERVICE;
        }
        synchronized (NetworkComponent.class) {
            internalInit(customHostMap, paramsBuilder);
            return IMHost.DISPATCHER_SERVICE;
        }
    }

    /**
     * im biz服务
     *
     * @return ns
     */
    public IMHost getImBizService() {
        if (isInit.get()) {
            return IMHost.IM_BIZ_SERVICE;
        }
        synchronized (NetworkComponent.class) {
            internalInit(customHostMap, paramsBuilder);
            return IMHost.IM_BIZ_SERVICE;
        }
    }

    /**
     * imPass服务
     *
     * @return ns
     */
    public IMHost getImPass() {
        if (isInit.get()) {
            return IMHost.IM_PASS;
        }
        synchronized (NetworkComponent.class) {
            internalInit(customHostMap, paramsBuilder);
            return IMHost.IM_PASS;
        }
    }

    public IMHost getLogService() {
        if (isInit.get()) {
            return IMHost.LOG_SERVICE;
        }
        synchronized (NetworkComponent.class) {
            internalInit(customHostMap, paramsBuilder);
            return IMHost.LOG_SERVICE;
        }
    }

    /**
     * Copies the hosts into the field and keeps the params, then schedules setup with the
     * arguments themselves. It returns before setup is done, so a getter called in the meantime
     * may run setup first.
     */
    public void init(final Map<a_2, String> customHostMap, final ParamsBuilder paramsBuilder) {
        if (customHostMap != null) {
            this.customHostMap.putAll(customHostMap);
        }
        this.paramsBuilder = paramsBuilder;
        TaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                if (isInit.get()) {
                    return;
                }
                synchronized (NetworkComponent.class) {
                    internalInit(customHostMap, paramsBuilder);
                }
            }
        });
    }

    /**
     * Null until init has been called.
     */
    public ParamsBuilder getParamsBuilder() {
        return paramsBuilder;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation ensures only one is created.
     */
    private static class InstanceHolder {
        private static final NetworkComponent INSTANCE = new NetworkComponent();
    }

    private NetworkComponent() {
    }
}
