/*
 * Delivers notifications by key to listeners held through weak references. `post` runs `dispatch`
 * at once on the main thread. On other threads it sends a message with code 2 to the handler made
 * by `initHandler`, and that handler calls `dispatch` on its own looper. `addListener` and
 * `removeListener` change the per-key lists under this object's lock. `dispatch` copies a list
 * under the same lock and calls listeners outside it, so listeners may register or unregister
 * while being notified. Each listener's exception is reported through `StatManager` and delivery
 * goes on. A listener that takes over 500 ms is also reported.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationCenter {

    public Handler handler;
    /**
     * The map itself is concurrent, while each inner list is guarded by `synchronized (this)`.
     * Cleared weak references are skipped but stay in the lists.
     */
    private Map<String, ArrayList<WeakReference<INotify>>> listeners = new ConcurrentHashMap<>();

    private boolean containsListener(List<WeakReference<INotify>> refs, INotify listener) {
        if (refs != null && refs.size() > 0) {
            for (WeakReference<INotify> ref : refs) {
                if (ref == null) {
                    continue;
                }
                INotify l = ref.get();
                // Matches by identity, not `equals`, so two equal but distinct listeners both
                // register.
                if (l != null && l == listener) {
                    return true;
                }
            }
        }
        return false;
    }

    private void dispatch(Notification2 notification) {
        // 将消息发送给对应的Listener，然后判断时间
        ArrayList<WeakReference<INotify>> refs = listeners.get(notification.key);
        if (refs != null) {
            synchronized (this) {
                // The snapshot means listeners added during this dispatch are not called until the
                // next post.
                refs = new ArrayList<>(refs);
            }
            int size = refs.size();
            try {
                for (int i = 0; i < size; i++) {
                    WeakReference<INotify> ref = refs.get(i);
                    if (ref != null) {
                        INotify listener = ref.get();
                        if (listener != null) {
                            // `elapsedRealtime` is monotonic, so the measured interval is not
                            // affected by wall-clock changes.
                            long currTime = SystemClock.elapsedRealtime();
                            try {
                                listener.onNotify(notification);
                            } catch (Exception e) {
                                reportCrash(notification.key, e.getMessage());
                            }
                            // The interval includes time spent in a listener that threw, since it
                            // is measured after the catch.
                            long intervalTime = SystemClock.elapsedRealtime() - currTime;
                            // 消息处理时间超过500ms时上报卡顿
                            if (intervalTime > 500) {
                                HashMap<String, String> params = new HashMap<>(6);
                                params.put("key_jank_type", "key_ntf_jank");
                                params.put("key_ntf_id", notification.key); // notification key
                                params.put("key_ntf_class", listener.getClass().getSimpleName()); // 接收者类名
                                params.put("key_jank_interval", String.valueOf(intervalTime)); // 处理耗时
                                Log.e("NotificationCenter", String.format("Notification 接收者处理超过 %d ms, notification=%s", 500L, params.toString()));
                                // Resolves to the cached "stat" service, creating the
                                // `StatManager` on its first use.
                                ServiceManager.getInstance().getService(StatManager.class).addStat("ct_perf", params);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Reached for failures outside a listener's own call; remaining listeners are
                // skipped.
                Log.e("NotificationCenter", e.toString());
                reportCrash(notification.key, e.getMessage());
            }
        }
    }

    /**
     * Logs the failure, then records a crash stat that carries only the notification key, not the
     * message.
     */
    private void reportCrash(String key, String message) {
        Log.e("NotificationCenter", String.format("Notification 处理崩溃啦, notification=%s  errorMsg=%s", key, message));
        HashMap<String, String> params = new HashMap<>(4);
        params.put("key_jank_type", "key_ntf_crash");
        params.put("key_ntf_id", key);
        ServiceManager.getInstance().getService(StatManager.class).addStat("ct_perf", params);
    }

    /**
     * A null key or listener is ignored, and a listener already present under the key is not added
     * again.
     */
    public synchronized void addListener(String key, INotify listener) {
        if (key == null || listener == null) {
            return;
        }
        ArrayList<WeakReference<INotify>> refs = listeners.get(key);
        if (refs == null) {
            refs = new ArrayList<>();
            listeners.put(key, refs);
        }
        if (!containsListener(refs, listener)) {
            refs.add(new WeakReference<INotify>(listener));
        }
    }

    /**
     * Off the main thread this needs `initHandler` to have run first, because `handler` is null
     * until then.
     */
    public void post(Notification2 notification) {
        if (isMainThread()) {
            dispatch(notification);
        } else {
            // 非主线程时通过handler投递
            handler.sendMessage(handler.obtainMessage(2, notification));
        }
    }

    public synchronized void removeListener(String key, INotify listener) {
        ArrayList<WeakReference<INotify>> refs = listeners.get(key);
        if (refs != null) {
            int size = refs.size();
            for (int i = 0; i < size; i++) {
                WeakReference<INotify> ref = refs.get(i);
                if (ref != null) {
                    INotify refLis = ref.get();
                    if (refLis != null && refLis == listener) {
                        // Returning right after the removal keeps the index loop from reading past
                        // the shortened list. Only the first matching entry is removed.
                        refs.remove(ref);
                        return;
                    }
                }
            }
        }
    }

    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public void initHandler() {
        // `Handler(Callback)` binds to the calling thread's looper, so messages are dispatched on
        // whatever thread called `initHandler`.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Returning false for other codes lets the `Handler` fall back to its own
                // `handleMessage`.
                if (message.what != 2) {
                    return false;
                }
                dispatch((Notification2) message.obj);
                return true;
            }
        });
    }
}
