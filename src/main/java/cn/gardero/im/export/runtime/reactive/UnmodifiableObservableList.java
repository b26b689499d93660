/*
 * Wraps an ObservableList as an unmodifiable random-access list and forwards callback registration
 * instead of handling it itself.
 */
package cn.gardero.im.export.runtime.reactive;

import cn.gardero.im.export.runtime.unmodifiable.UnmodifiableRandomAccessList;

/**
 * 不允许修改的{@link ObservableList}
 */
public class UnmodifiableObservableList<E> extends UnmodifiableRandomAccessList<E> implements ObservableList<E> {

    public UnmodifiableObservableList(ObservableList<? extends E> list) {
        super(list);
    }

    /**
     * Forwarded to the inherited list field cast to ObservableList, so callbacks are notified by
     * that list rather than by this wrapper.
     */
    @Override
    public void addOnListChangedCallback(OnListChangedCallback<? extends ObservableList<E>> callback) {
        ((ObservableList<E>) list).addOnListChangedCallback(callback);
    }

    @Override
    public void removeOnListChangedCallback(OnListChangedCallback<? extends ObservableList<E>> callback) {
        ((ObservableList<E>) list).removeOnListChangedCallback(callback);
    }

}
