package com.gallafen.mall.message.api;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One section of the message center (IM conversations, biz messages); higher priority shows first.
 */
public interface MessageItemAdapterCreator {

    RecyclerView.Adapter<?> createAdapter(Fragment fragment);

    void fetchBizData(Function1<Boolean, Unit> refreshListener);

    void clearUnReadCount();

    default int getPriority() {
        return 0;
    }
}
