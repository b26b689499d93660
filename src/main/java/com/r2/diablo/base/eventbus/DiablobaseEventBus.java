package com.r2.diablo.base.eventbus;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.r2.diablo.base.eventbus.utils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * In-process event bus on LiveData: one channel per event class. Posting on the main thread
 * delivers at once, from other threads on the next main-loop turn; observers bound to a
 * lifecycle owner receive events while it is started, and an observer receives only the events
 * posted after it began observing (not the channel's last one).
 */
public final class DiablobaseEventBus {

    private static final DiablobaseEventBus INSTANCE = new DiablobaseEventBus();

    private final Map<Class<?>, Observable<?>> channels = new HashMap<>();

    private DiablobaseEventBus() {
    }

    public static DiablobaseEventBus getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public synchronized <T> Observable<T> getLiveDataObservable(@NonNull Class<T> eventType) {
        Observable<T> channel = (Observable<T>) channels.get(eventType);
        if (channel == null) {
            channel = new Observable<>();
            channels.put(eventType, channel);
        }
        return channel;
    }

    /** The channel of one event class. */
    public static final class Observable<T> extends MutableLiveData<T> {

        /** How many events were set on the channel. */
        private int posted;

        public void post(T event) {
            if (ThreadUtils.isMainThread()) {
                setValue(event);
            } else {
                postValue(event);
            }
        }

        @Override
        public void setValue(T event) {
            posted++;
            super.setValue(event);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
            super.observe(owner, new Since<>(this, observer));
        }

        @Override
        public void observeForever(@NonNull Observer<? super T> observer) {
            super.observeForever(new Since<>(this, observer));
        }
    }

    /**
     * Hands its observer the events posted after it was made. Equal to its observer, so that
     * removeObserver(observer) finds it.
     */
    private static final class Since<T> implements Observer<T> {
        private final Observable<?> channel;
        private final Observer<? super T> observer;
        private final int since;

        Since(Observable<?> channel, Observer<? super T> observer) {
            this.channel = channel;
            this.observer = observer;
            this.since = channel.posted;
        }

        @Override
        public void onChanged(T event) {
            if (channel.posted > since) {
                observer.onChanged(event);
            }
        }

        @Override
        public boolean equals(Object other) {
            return other == this || other == observer
                    || other instanceof Since && ((Since<?>) other).observer == observer;
        }

        @Override
        public int hashCode() {
            return observer.hashCode();
        }
    }
}
