package com.r2.diablo.oneprivacy.proxy.compat;

import com.r2.diablo.oneprivacy.proxy.ApiCall;

/**
 * Supplies the value a guarded call returns when it is refused and no mock value parses.
 */
public interface ValueGetter<T> {
    T getDefault(ApiCall apiCall);
}
