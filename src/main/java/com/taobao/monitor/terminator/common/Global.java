/*
 * Process-wide singleton holding the shared Context, a single-thread Executor and a looper-backed
 * Handler, plus the StageObserver list. The executor and handler are built lazily on first
 * request. notifyStageObserver hands a Stage to each registered observer in registration order. A
 * setter call made before the first executor() or handler() call means the lazy one is never
 * built.
 */
package com.taobao.monitor.terminator.common;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

import com.taobao.android.tbexecutor.threadpool.TBExecutors;
import com.taobao.monitor.terminator.StageObserver;
import com.taobao.monitor.terminator.impl.Stage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;

public class Global {

    /**
     * Copy-on-write: notification walks a snapshot, so observers added during a notification miss
     * that stage and no ConcurrentModificationException occurs.
     */
    private List<StageObserver> observers = new CopyOnWriteArrayList<>();

    private Context context;

    private volatile Executor executor;

    private final Object executorLock = new Object();

    private Handler handler;

    private final Object handlerLock = new Object();

    public Executor executor(){
        if (executor == null) {
            // The second check under the lock stops two racing threads from each creating an
            // executor; the volatile read lets later calls skip the lock.
            synchronized (executorLock) {
                if (executor == null) {
                    executor = TBExecutors.newSingleThreadExecutor(new ThreadFactory() {
                        @Override
                        public Thread newThread(@NonNull Runnable runnable) {
                            return new Thread(runnable, "ApmGodEye");
                        }
                    });
                }
            }
        }
        return executor;
    }

    public Handler handler(){
        if (handler == null) {
            synchronized (handlerLock) {
                if (handler == null) {
                    HandlerThread handlerThread = new HandlerThread("ApmHandler");
                    // getLooper() returns null unless the thread has been started, so start must
                    // come first.
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        }
        return handler;
    }

    public void notifyStageObserver(Stage stage){
        for (StageObserver observer : observers) {
            observer.call(stage);
        }
    }

    private Global(){
    }

    private static class InstanceHolder{
        static final Global INSTANCE = new Global();
    }

    public static Global instance(){
        return InstanceHolder.INSTANCE;
    }

    public Context context(){
        return context;
    }

    public void registerStageObserver(StageObserver observer){
        observers.add(observer);
    }

    public Global setContext(Context context){
        this.context = context;
        return this;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
