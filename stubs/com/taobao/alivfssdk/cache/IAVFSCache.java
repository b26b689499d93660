// Stand-in for the AliVFS storage SDK (com.taobao.alivfssdk.cache): a key-value store of serializable objects.
package com.taobao.alivfssdk.cache;

public interface IAVFSCache {
    Object objectForKey(String key);

    boolean setObjectForKey(String key, Object value);
}
