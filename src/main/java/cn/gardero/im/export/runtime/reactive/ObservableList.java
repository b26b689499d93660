package cn.gardero.im.export.runtime.reactive;

import java.util.List;

/**
 * A list that tells its callbacks of each change.
 */
public interface ObservableList<T> extends List<T> {
    void addOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback);

    void removeOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback);

    /**
     * positionStart is an index in sender; for removals, the index the items had before.
     */
    abstract class OnListChangedCallback<E extends ObservableList> {
        public abstract void onChanged(E sender);

        public abstract void onItemRangeChanged(E sender, int positionStart, int itemCount);

        public abstract void onItemRangeInserted(E sender, int positionStart, int itemCount);

        public abstract void onItemRangeMoved(E sender, int fromPosition, int toPosition, int itemCount);

        public abstract void onItemRangeRemoved(E sender, int positionStart, int itemCount);
    }
}
