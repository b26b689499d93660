/*
 * Forwards connection lifecycle events (start, connect, disconnect, kick-off, stop) to a wrapped
 * ConnectionListener. With no Handler it calls the listener directly on the caller's thread; with
 * a Handler it takes a StateEventTask from the holder, stamps it with a numeric state code and
 * posts it. The task's run maps the code back to the matching listener method and then releases
 * itself to the same holder. A static map lets callers look up the proxy attached to a given
 * listener.
 */
package app.symera;

import android.os.Handler;

import java.util.concurrent.ConcurrentHashMap;

import pool.CallbackHolder;
import pool.Generator;
import pool.Recyclable;
import connection.ConnectionListener;

public class ConnectionStateProxy implements ConnectionListener {

    private final CallbackHolder<StateEventTask> pool;
    private final Handler handler;
    private final ConnectionListener listener;

    public ConnectionStateProxy(Handler handler, ConnectionListener listener) {
        this.handler = handler;
        this.listener = listener;

        // Each generated task gets the outer listener, assigned just above, and a reference to
        // this holder so that it can return itself after running.
        pool = new CallbackHolder<>(2, new Generator<StateEventTask>() {
            @Override
            public StateEventTask generate() {
                return new StateEventTask(ConnectionStateProxy.this.pool, ConnectionStateProxy.this.listener);
            }
        });
    }

    @Override
    public void onConnect() {
        // When a Handler is present the task is always posted, even from the looper's own thread,
        // so the listener call happens in a later message rather than inside this call.
        if (handler != null) {
            StateEventTask task = pool.obtain();
            // The code written here must match the switch in StateEventTask.run; for example, 2 is
            // decoded there as onConnect.
            task.state = 2;
            handler.post(task);
        } else {
            listener.onConnect();
        }
    }

    @Override
    public void onDisconnect() {
        if (handler != null) {
            StateEventTask task = pool.obtain();
            task.state = 3;
            handler.post(task);
        } else {
            listener.onDisconnect();
        }
    }

    @Override
    public void onKickOff() {
        if (handler != null) {
            StateEventTask task = pool.obtain();
            task.state = 4;
            handler.post(task);
        } else {
            listener.onKickOff();
        }
    }

    @Override
    public void onStart() {
        if (handler != null) {
            StateEventTask task = pool.obtain();
            task.state = 1;
            handler.post(task);
        } else {
            listener.onStart();
        }
    }

    @Override
    public void onStop() {
        if (handler != null) {
            StateEventTask task = pool.obtain();
            task.state = 5;
            handler.post(task);
        } else {
            listener.onStop();
        }
    }

    /**
     * Carries one event code across to the handler thread; the comment on state lists the only
     * codes run acts on.
     */
    public static class StateEventTask implements Runnable, Recyclable {

        private final CallbackHolder<StateEventTask> pool;
        private final ConnectionListener listener;

        // 1 start, 2 connect, 3 disconnect, 4 kick-off, 5 stop; 0 means none
        private int state = 0;

        public StateEventTask(CallbackHolder<StateEventTask> pool, ConnectionListener listener) {
            this.pool = pool;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Any other code falls to default and calls nothing, including 0 left by recycle, but
            // the task is still released.
            switch (state) {
                case 5:
                    listener.onStop();
                    break;
                case 2:
                    listener.onConnect();
                    break;
                case 3:
                    listener.onDisconnect();
                    break;
                case 4:
                    listener.onKickOff();
                    break;
                case 1:
                    listener.onStart();
                    break;
                default:
                    break;
            }
            pool.release(this);
        }

        @Override
        public void recycle() {
            state = 0;
        }
    }

    /**
     * Registry shared by every instance and keyed by the wrapped listener; ConcurrentHashMap lets
     * attach and find run on different threads, attach replaces any earlier proxy for the same
     * key, and find returns null when none is attached.
     */
    private static final ConcurrentHashMap<ConnectionListener, ConnectionStateProxy> listeners = new ConcurrentHashMap<>();

    public static ConnectionStateProxy find(ConnectionListener listener) {
        return listeners.get(listener);
    }

    public static void attach(ConnectionListener listener, ConnectionStateProxy proxy) {
        listeners.put(listener, proxy);
    }
}
