// Stand-in for the Havana account SDK's storage service (com.ali.user.mobile.service). The SDK
// reads its app keys from the security store, which is not here, so no key is held: getAppKey
// answers null for every index.
package com.ali.user.mobile.service;

public class StorageService {
    public String getAppKey(int index) {
        return null;
    }
}
