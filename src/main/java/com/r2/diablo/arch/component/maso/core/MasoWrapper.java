/*
 * Sets up the SDK through a lazily created singleton: init passes the config to MagaManager and
 * starts XState, then registerMagaService gives the same manager a service and starts its engine.
 * The static hasInit flag enforces that order, so registering before init throws InitException.
 */
package com.r2.diablo.arch.component.maso.core;

import android.content.Context;

import com.r2.diablo.arch.component.maso.core.base.MagaManager;
import com.r2.diablo.arch.component.maso.core.base.service.IMagaService;
import com.r2.diablo.arch.component.maso.core.xstate.XState;
import com.r2.diablo.arch.component.maso.core.xstate.XStateStarter;

public final class MasoWrapper {
    private static volatile boolean hasInit = false;

    private MasoWrapper() {}

    /**
     *  get single instance
     */
    public static MasoWrapper getInstance(){
        // The volatile field lets this unlocked check skip the lock once set; the recheck inside
        // stops racing threads from creating a second instance.
        if(instance == null){
            synchronized (MasoWrapper.class){
                if(instance == null){
                    instance = new MasoWrapper();
                }
            }
        }
        return instance;
    }

    private static volatile MasoWrapper instance = null;

    /**
     * 初始化maso-sdk，只执行一次
     *
     * @param context application context
     * @param magaConfig config
     */
    public void init(Context context, MagaConfig magaConfig){
        if(!hasInit){
            MagaManager manager = MagaManager.INSTANCE;
            manager.initMagaConfig(magaConfig);
            XState.init(context);
            XStateStarter.start(context);
            // Set last, so if an earlier step throws, the flag stays false and a later init call
            // runs every step again.
            hasInit = true;
        }
    }

    /**
     * 注册maga的服务并初始化引擎
     *
     * @param magaService 服务
     * @throws InitException 未执行init时会抛出异常
     */
    public void registerMagaService(IMagaService magaService) throws InitException {
        if(!hasInit){
            throw new InitException("");
        }

        MagaManager manager = MagaManager.INSTANCE;
        manager.setMagaService(magaService);
        manager.initMagaSDKEngine();

    }


}
