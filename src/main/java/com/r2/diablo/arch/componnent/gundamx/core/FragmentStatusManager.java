/*
 * Tracks fragment lifecycle events and passes them to two kinds of listeners: global ones that
 * hear about every fragment, and ones registered against a single fragment. A caller reports an
 * event through a notify method. The matching dispatch method logs it, calls each global listener,
 * then calls each live listener registered on that fragment, all on the caller's thread. Both
 * registries hold listeners weakly, so registering a listener does not keep it alive. Changes to
 * the per-fragment registry run only on the main thread; calls from other threads are posted to a
 * main-looper handler and take effect later.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class FragmentStatusManager {

    /**
     * Global listeners are stored as weak keys with no values, so an entry disappears once its
     * listener is garbage collected. Every access locks this map because WeakHashMap is not
     * synchronized.
     */
    private final WeakHashMap<FragmentStatusListener, Void> listeners = new WeakHashMap<>();
    /**
     * Per-fragment listeners, keyed by fragment. The lists are plain ArrayLists that are only
     * changed on the main thread. Cleared references are skipped when the list is read, but they
     * stay in the list until the fragment's entry is removed.
     */
    private Map<BaseFragment, List<WeakReference<FragmentStatusListener>>> fragmentListeners = new ConcurrentHashMap<>();
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile FragmentStatusManager instance;

    /**
     * Created the first time a registry change arrives off the main thread. It is bound to the
     * main looper, so work posted to it runs on the main thread.
     */
    private Handler handler;

    /**
     * Copies the keys under the lock so callbacks run outside it. A listener that registers
     * another listener during a callback changes the map, not the copy being iterated.
     */
    private List<FragmentStatusListener> snapshotListeners() {
        synchronized (listeners) {
            return new ArrayList<FragmentStatusListener>(listeners.keySet());
        }
    }

    /**
     * Each dispatch method uses the same order: global listeners first, then the listeners
     * registered on this fragment.
     */
    private void dispatchBackground(final BaseFragment fragment) {
        GundamxLogger.debug("FragmentStatusManager", "FragmentStatusManager onBackground " + fragment);
        for (FragmentStatusListener fragmentStatusListener : snapshotListeners()) {
            fragmentStatusListener.onFragmentBackground(fragment);
        }
        // A per-fragment listener only gets the event if its registration has already run on the
        // main thread.
        iterateListeners(fragment, new ListenerVisitor() {
            @Override
            public void onIteration(FragmentStatusListener listener) {
                listener.onFragmentBackground(fragment);
            }
        });
    }

    private void dispatchCreate(final BaseFragment fragment) {
        GundamxLogger.debug("FragmentStatusManager", "FragmentStatusManager onCreate " + fragment);
        for (FragmentStatusListener fragmentStatusListener : snapshotListeners()) {
            fragmentStatusListener.onFragmentCreate(fragment);
        }
        iterateListeners(fragment, new ListenerVisitor() {
            @Override
            public void onIteration(FragmentStatusListener listener) {
                listener.onFragmentCreate(fragment);
            }
        });
    }

    private void dispatchDestroy(final BaseFragment fragment) {
        GundamxLogger.debug("FragmentStatusManager", "FragmentStatusManager onDestroy " + fragment);
        for (FragmentStatusListener fragmentStatusListener : snapshotListeners()) {
            fragmentStatusListener.onFragmentDestroy(fragment);
        }
        iterateListeners(fragment, new ListenerVisitor() {
            @Override
            public void onIteration(FragmentStatusListener listener) {
                listener.onFragmentDestroy(fragment);
            }
        });
    }

    private void dispatchForeground(final BaseFragment fragment) {
        GundamxLogger.debug("FragmentStatusManager", "FragmentStatusManager onForeground " + fragment);
        for (FragmentStatusListener fragmentStatusListener : snapshotListeners()) {
            fragmentStatusListener.onFragmentForeground(fragment);
        }
        iterateListeners(fragment, new ListenerVisitor() {
            @Override
            public void onIteration(FragmentStatusListener listener) {
                listener.onFragmentForeground(fragment);
            }
        });
    }

    private void ensureHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * The first unlocked check keeps later calls cheap. The second check inside the lock stops two
     * threads that both saw null from each creating an instance.
     */
    public static FragmentStatusManager getInstance() {
        if (instance == null) {
            synchronized (FragmentStatusManager.class) {
                if (instance == null) {
                    instance = new FragmentStatusManager();
                }
            }
        }
        return instance;
    }

    private FragmentStatusManager() {
    }

    /**
     * Matches by identity, not equals, and ignores null or cleared references. Returns false for a
     * null or empty list.
     */
    private boolean containsListener(List<WeakReference<FragmentStatusListener>> lisArr, FragmentStatusListener listener) {
        if (lisArr != null && lisArr.size() > 0) {
            WeakReference<FragmentStatusListener> tempRef;
            FragmentStatusListener tempL;

            for (WeakReference<FragmentStatusListener> weakRef : lisArr) {
                if (weakRef == null) {
                    continue;
                }
                tempRef = weakRef;
                tempL = tempRef.get();
                if (tempL == null) {
                    continue;
                }
                if (tempL == listener) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Null arguments are ignored. On the main thread, the fragment's list is created on first use
     * and the listener is added once. On any other thread the same call is reposted to the main
     * thread, so an event dispatched before that post runs misses this listener.
     */
    public void addFragmentListener(final BaseFragment fragment, final FragmentStatusListener listener) {
        if (fragment == null || listener == null) {
            return;
        }

        if (isMainThread()) {
            List<WeakReference<FragmentStatusListener>> lisArr = fragmentListeners.get(fragment);
            if (lisArr == null) {
                lisArr = new ArrayList<WeakReference<FragmentStatusListener>>();
                fragmentListeners.put(fragment, lisArr);
            }

            if (!containsListener(lisArr, listener)) {
                lisArr.add(new WeakReference<FragmentStatusListener>(listener));
            }
        } else {
            ensureHandler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    addFragmentListener(fragment, listener);
                }
            });
        }
    }

    /**
     * Uses containsKey, so duplicates are detected with equals rather than identity. A null
     * listener is ignored.
     */
    public void addStatusListener(FragmentStatusListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.containsKey(listener)) {
                listeners.put(listener, null);
            }
        }
    }

    /**
     * Dispatch comes before removal so the fragment's own listeners still receive the destroy
     * event. Off the main thread, the removal itself is deferred through the handler.
     */
    public void notifyDestroy(BaseFragment fragment) {
        dispatchDestroy(fragment);
        removeFragment(fragment);
    }

    /**
     * Removing by key only needs an equal key, so the Fragment parameter type is enough to remove
     * a BaseFragment entry.
     */
    private void removeFragment(final Fragment fragment) {
        if (fragment == null) {
            return;
        }

        if (isMainThread()) {
            fragmentListeners.remove(fragment);
        } else {
            ensureHandler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    removeFragment(fragment);
                }
            });
        }
    }

    /**
     * The null checks sit inside the main-thread branch. A call from another thread with a null
     * argument still posts, then returns when the posted call runs.
     */
    public void removeFragmentListener(final BaseFragment fragment, final FragmentStatusListener listener) {
        if (isMainThread()) {
            List<WeakReference<FragmentStatusListener>> lisArr;
            if (fragment == null || listener == null) {
                return;
            }
            lisArr = fragmentListeners.get(fragment);
            if (lisArr == null) {
                return;
            }
            WeakReference<FragmentStatusListener> tempRef;
            FragmentStatusListener tempL;
            int N = lisArr.size();
            for (int i = 0; i < N; i++) {
                tempRef = lisArr.get(i);
                if (tempRef == null) {
                    continue;
                }
                tempL = tempRef.get();
                if (tempL == null) {
                    continue;
                }
                if (tempL == listener) {
                    // Only the first identity match is removed. Returning straight away matters
                    // because N was read before the list shrank; continuing the loop would index
                    // past the end.
                    lisArr.remove(tempRef);
                    return;
                }
            }
        } else {
            ensureHandler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    removeFragmentListener(fragment, listener);
                }
            });
        }
    }

    /**
     * A thread with no looper gets null here and counts as off the main thread.
     */
    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public void notifyBackground(BaseFragment fragment) {
        dispatchBackground(fragment);
    }

    public void notifyCreate(BaseFragment fragment) {
        dispatchCreate(fragment);
    }

    public void notifyForeground(BaseFragment fragment) {
        dispatchForeground(fragment);
    }

    /**
     * Iterates a copy of the list. A listener that removes itself or adds another from inside a
     * callback on the main thread therefore changes only the live list and causes no
     * ConcurrentModificationException. A fragment with no entry, and any cleared reference, is
     * skipped.
     */
    private void iterateListeners(BaseFragment fragment, ListenerVisitor visitor) {
        List<WeakReference<FragmentStatusListener>> lisArr = fragmentListeners.get(fragment);
        if (lisArr == null) {
            return;
        }
        WeakReference<FragmentStatusListener> tempRef;
        FragmentStatusListener tempL;
        for (WeakReference<FragmentStatusListener> listenerWeakReference : new ArrayList<WeakReference<FragmentStatusListener>>(lisArr)) {
            tempRef = listenerWeakReference;
            if (tempRef == null) {
                continue;
            }
            tempL = tempRef.get();
            if (tempL == null) {
                continue;
            }
            visitor.onIteration(tempL);
        }
    }


    /**
     * Lets the four dispatch methods share one walk over a fragment's listeners, with each
     * supplying only the callback to invoke.
     */
    private interface ListenerVisitor {
        void onIteration(FragmentStatusListener listener);
    }

    /**
     * Callbacks run on whichever thread called the notify method, so an implementation that needs
     * the main thread must switch to it itself.
     */
    public interface FragmentStatusListener {
        /**
         * 创建时回调
         *
         * @param fragment fragment
         */
        void onFragmentCreate(BaseFragment fragment);

        /**
         * 销毁时回调
         *
         * @param fragment fragment
         */
        void onFragmentDestroy(BaseFragment fragment);

        /**
         * 位于前台时回调
         *
         * @param fragment fragment
         */
        void onFragmentForeground(BaseFragment fragment);

        /**
         * 位于后台时回调
         *
         * @param fragment fragment
         */
        void onFragmentBackground(BaseFragment fragment);
    }
}
