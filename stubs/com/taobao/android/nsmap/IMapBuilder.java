// Stand-in for Taobao's namespace map (com.taobao.android.nsmap): builds the entries of one namespace.
package com.taobao.android.nsmap;

import java.util.Map;

public interface IMapBuilder<T> {
    Map<String, T> buildMap();
}
