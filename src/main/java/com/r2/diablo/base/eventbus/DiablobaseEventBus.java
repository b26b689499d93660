package com.r2.diablo.base.eventbus;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.r2.diablo.base.eventbus.utils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * In-process event bus on LiveData: one channel per event class. Posting on the main thread
 * delivers at once, from other threads on the next main-loop turn; observers bound to a
 * lifecycle owner receive events while it is started, and a new observer receives the last event.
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

        public void post(T event) {
            if (ThreadUtils.isMainThread()) {
                setValue(event);
            } else {
                postValue(event);
            }
        }
    }
}
