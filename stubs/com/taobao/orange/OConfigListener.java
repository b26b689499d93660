// Stand-in for the Orange remote-config SDK (com.taobao.orange): listener told of a namespace's configs.
package com.taobao.orange;

import java.util.Map;

public interface OConfigListener {
    void onConfigUpdate(String namespace, Map<String, String> args);
}
