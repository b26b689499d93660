/*
 * Wraps a ViewEngine and builds one DinamicXEngineRouter from its settings as soon as the holder
 * is created. The router's container config and notification listener come from classes that
 * ObleVioMonitor's config provider names. Each class is instantiated by reflection, and null is
 * used when it is missing or fails to build. Once the router exists, the holder forwards
 * event-handler registrations to it. Every method can be taken over by surgeon$dispatch when
 * InstrumentAPI.support accepts its key.
 */
package pelrito.engine;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.oblevio.core.IContainerBaseConfig;
import com.r2.diablo.arch.oblevio.viewkit.vfw.core.ViewEngine;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;
import com.taobao.android.dinamic.exception.DinamicException;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DinamicXEngineRouter;
import com.taobao.android.dinamicx.notification.IDXNotificationListener;

import logging.Logger3;
import oblevio.ContainerConfigProvider;
import oblevio.ObleVioMonitor;

public class PelriToEngineHolder {

    private transient static ISurgeon $surgeonFlag;

    private ViewEngine viewEngine;

    /**
     * Built once by initEngine; the register methods call it directly and rely on it being
     * non-null.
     */
    private DinamicXEngineRouter router = null;

    /**
     * Private, so holders come only from create, and the router is built inside construction.
     */
    private PelriToEngineHolder(ViewEngine engine) {
        this.viewEngine = engine;
        initEngine();
    }

    public static PelriToEngineHolder create(@NonNull ViewEngine engine) {
        ISurgeon iSurgeon = $surgeonFlag;
        // On the local path a null engine raises IllegalArgumentException; the @NonNull annotation
        // alone does not stop null.
        if (!InstrumentAPI.support(iSurgeon, "2001790790")) {
            if (engine != null) {
                return new PelriToEngineHolder(engine);
            }
            throw new IllegalArgumentException("params viewEngine can not be null");
        }
        return (PelriToEngineHolder)
                iSurgeon.surgeon$dispatch("2001790790", new Object[]{engine});
    }

    private IContainerBaseConfig createContainerConfig() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1257005534")) {
            return (IContainerBaseConfig)
                    iSurgeon.surgeon$dispatch("-1257005534", new Object[]{this});
        }
        ContainerConfigProvider containerConfigProvider =
                ObleVioMonitor.getInstance().getConfigProvider();
        // Returns null if there is no provider, if the provider names no class, or if any
        // reflective step throws; in the last case the exception is logged first.
        if (containerConfigProvider == null) {
            return null;
        }
        try {
            Class configClass =
                    containerConfigProvider.getContainerBaseConfig();
            if (configClass == null) {
                return null;
            }
            // The configured class is instantiated reflectively with (Context, Boolean)
            return (IContainerBaseConfig)
                    configClass
                            .getDeclaredConstructor(Context.class, Boolean.class)
                            .newInstance(viewEngine.getContext(), Boolean.valueOf(true));
        } catch (Exception e) {
            Logger3.error(e);
            return null;
        }
    }

    private IDXNotificationListener createNotificationListener() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1914908626")) {
            return (IDXNotificationListener)
                    iSurgeon.surgeon$dispatch("-1914908626", new Object[]{this});
        }
        ContainerConfigProvider containerConfigProvider =
                ObleVioMonitor.getInstance().getConfigProvider();
        if (containerConfigProvider == null) {
            return null;
        }
        try {
            // The named listener class needs a no-argument constructor; otherwise the lookup
            // throws, the error is logged and null is returned.
            Class listenerClass =
                    containerConfigProvider.getNotificationListenerClass();
            if (listenerClass == null) {
                return null;
            }
            return (IDXNotificationListener)
                    listenerClass
                            .getDeclaredConstructor(new Class[0])
                            .newInstance(new Object[0]);
        } catch (Exception e) {
            Logger3.error(e);
            return null;
        }
    }

    private void initEngine() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "-1222360219")) {
            // The null check makes a second local call a no-op, so the router and its listener are
            // created and registered only once.
            if (router == null) {
                IContainerBaseConfig baseConfig =
                        createContainerConfig();
                IDXNotificationListener notificationListener =
                        createNotificationListener();
                DXEngineConfig.Builder builder =
                        new DXEngineConfig.Builder(viewEngine.getModuleName())
                                .withUsePipelineCache(viewEngine.isUsePipelineCache())
                                .withDowngradeType(2)
                                .withImageBizId(viewEngine.getImgBizCode())
                                .withImageBizType(viewEngine.getImgBizName())
                                .withEnableTextSizeStrategy(viewEngine.isEnableTextSizeStrategy())
                                .withDXContainerBaseConfig(baseConfig);
                DXEngineConfig engineConfig =
                        builder.build();
                router = new DinamicXEngineRouter(engineConfig);
                // The engine runs without a notification listener when none could be created.
                if (notificationListener != null) {
                    router.getEngine().registerNotificationListener(notificationListener);
                }
                return;
            }
            return;
        }
        iSurgeon.surgeon$dispatch("-1222360219", new Object[]{this});
    }

    /**
     * Non-null only because the constructor's local initEngine path assigned router.
     */
    @NonNull
    public DinamicXEngineRouter getRouter() {
        ISurgeon iSurgeon = $surgeonFlag;
        return InstrumentAPI.support(iSurgeon, "980274261") ?
                (DinamicXEngineRouter)
                        iSurgeon.surgeon$dispatch("980274261", new Object[]{this}) :
                router;
    }

    public void registerEventHandler(long eventId, DXAbsEventHandler eventHandler) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "-1840790364")) {
            router.registerEventHandler(eventId, eventHandler);
        } else {
            iSurgeon.surgeon$dispatch("-1840790364", new Object[]{this, Long.valueOf(eventId), eventHandler});
        }
    }

    /**
     * A DinamicException from the router's v2 registration reaches the caller unchanged.
     */
    public void registerV2EventHandler(String eventName, AbsDinamicEventHandler handler) throws DinamicException {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "566232561")) {
            router.v2RegisterEventHandler(eventName, handler);
        } else {
            iSurgeon.surgeon$dispatch("566232561", new Object[]{this, eventName, handler});
        }
    }
}
