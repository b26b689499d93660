package cn.gardero.im.export.runtime.base;

import cn.gardero.im.export.runtime.reactive.ObservableList;

/**
 * Keeps the in-memory list of one screen: created and destroyed with it, loads pages on request.
 */
public interface RuntimeProvider<T> {
    void onCreate();

    void onDestroy();

    void load(RuntimeLoadParam<T> param);

    ObservableList<T> getList();
}
