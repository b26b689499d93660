/*
 * Supplies the three thread pools the logging code runs work on: one for callbacks, one for
 * persistence and one for upload. The default implementation creates each pool lazily as a fixed
 * pool of two threads. It checks the field once without the class lock and again while holding it,
 * so concurrent first calls build one pool per field.
 */
package com.r2.diablo.atlog;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步执行引擎封装
 */
public interface BizLogExecutor {

    /**
     * 调用回调的线程池
     */
    Executor getCallExecutor();
    Executor getPersistExecutor();
    Executor getUploadExecutor();

    /**
     * The lock is the class object, so first-time creation is serialised across all instances, yet
     * each instance keeps its own three pools.
     */
    class DefBizLogExecutor implements BizLogExecutor {

        private ExecutorService sCallExecutor;
        private ExecutorService sPersistExecutor;
        private ExecutorService sUploadExecutor;

        @Override
        public Executor getCallExecutor() {

            if(sCallExecutor == null) {

                synchronized (DefBizLogExecutor.class) {

                    if(sCallExecutor == null) {

                        sCallExecutor = Executors.newFixedThreadPool(2);
                    }
                }
            }

            return sCallExecutor;
        }


        @Override
        public Executor getPersistExecutor() {

            if(sPersistExecutor == null) {

                synchronized (DefBizLogExecutor.class) {

                    if(sPersistExecutor == null) {

                        sPersistExecutor = Executors.newFixedThreadPool(2);
                    }
                }
            }

            return sPersistExecutor;
        }

        @Override
        public Executor getUploadExecutor() {

            if(sUploadExecutor == null) {

                synchronized (DefBizLogExecutor.class) {

                    if(sUploadExecutor == null) {

                        sUploadExecutor = Executors.newFixedThreadPool(2);
                    }
                }
            }

            return sUploadExecutor;
        }
    }
}
