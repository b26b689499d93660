package cn.gardero.im.export.runtime.base;

import java.util.List;

/**
 * One page request of a runtime list: how many items, which way to roll from the cursor item,
 * and the callback that hears the page.
 */
public class RuntimeLoadParam<T> {
    public final int pageSize;
    public final int rollType;
    public final T cursor;
    public final LoadCallback<T> callback;

    public RuntimeLoadParam(int pageSize, int rollType, T cursor, LoadCallback<T> callback) {
        this.pageSize = pageSize;
        this.rollType = rollType;
        this.cursor = cursor;
        this.callback = callback;
    }

    /** Hears the outcome of one page request; onFinish follows once the page is in the list. */
    public interface LoadCallback<T> {
        void onSuccess(RuntimeLoadParam<T> param, List<T> data);

        void onError(RuntimeLoadParam<T> param, int code, String message);

        void onFinish(RuntimeLoadParam<T> param);
    }
}
