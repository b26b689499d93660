/*
 * Declares a container whose visibility can be watched, along with a Proxy that keeps the listener
 * list on behalf of a wrapped container. The wrapped container answers visibility queries. The
 * proxy stores listeners without duplicates or nulls. When its owner calls
 * dispatchVisibilityChanged, the proxy notifies a snapshot of them, passing the wrapped container.
 * Each Proxy method first checks the static surgeon flag for its own key and, if that key is
 * supported, dispatches the call there instead.
 */
package com.r2.diablo.arch.component.hradapter;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 可监听可见性变化的容器
 */
public interface VisibilityContainer {

    void registerOnVisibilityChangedListener(OnVisibilityChangedListener listener);

    void unregisterOnVisibilityChangedListener(OnVisibilityChangedListener listener);

    boolean isContainerVisible();

    interface OnVisibilityChangedListener {
        void onContainerVisibilityChanged(VisibilityContainer container);
    }

    /**
     * Keeps listeners on behalf of another container, which answers visibility queries and is the
     * object handed to listeners.
     */
    class Proxy implements VisibilityContainer {
        private static transient ISurgeon $surgeonFlag;

        /**
         * Kept in registration order, with no nulls or duplicates, because registration checks for
         * both.
         */
        private final List<VisibilityContainer.OnVisibilityChangedListener> mListeners;

        private final VisibilityContainer mRealContainer;

        public Proxy(VisibilityContainer container) {
            mRealContainer = container;
            mListeners = new ArrayList<>();
        }

        /**
         * The proxy does not watch visibility itself; its owner must call this after each change
         * for listeners to hear of it.
         */
        public void dispatchVisibilityChanged() {
            ISurgeon surgeon = $surgeonFlag;
            if(InstrumentAPI.support(surgeon, "1054767145")) {
                surgeon.surgeon$dispatch("1054767145",new Object[]{this});return;
            }
            for (VisibilityContainer.OnVisibilityChangedListener listener : new ArrayList<>(mListeners)) {
                // Listeners receive the wrapped container, not this proxy. Registering or
                // unregistering from inside the callback affects the list, not the snapshot
                // being iterated.
                listener.onContainerVisibilityChanged(mRealContainer);
            }
        }

        @Override
        public void registerOnVisibilityChangedListener(VisibilityContainer.OnVisibilityChangedListener listener) {
            ISurgeon surgeon = $surgeonFlag;
            if(InstrumentAPI.support(surgeon, "-1900067014")) {
                surgeon.surgeon$dispatch("-1900067014",new Object[]{this, listener});return;
            }
            // Null and already-registered listeners are ignored, so each listener is called at
            // most once per dispatch.
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }

        @Override
        public boolean isContainerVisible() {
            ISurgeon surgeon = $surgeonFlag;
            if(InstrumentAPI.support(surgeon, "-960302206")) {
                return (boolean) surgeon.surgeon$dispatch("-960302206",new Object[]{this});
            }
            // Visibility always comes from the wrapped container; the proxy stores no state of its
            // own.
            return mRealContainer.isContainerVisible();
        }

        @Override
        public void unregisterOnVisibilityChangedListener(VisibilityContainer.OnVisibilityChangedListener listener) {
            ISurgeon surgeon = $surgeonFlag;
            if(InstrumentAPI.support(surgeon, "-513220333")) {
                surgeon.surgeon$dispatch("-513220333",new Object[]{this, listener});return;
            }
            // Null is ignored; removing a listener that was never registered leaves the list
            // unchanged.
            if (listener == null) {
                return;
            }
            mListeners.remove(listener);
        }
    }
}
