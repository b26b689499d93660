// Stand-in for the AliMember open SDK storage service. There is no key store here, so no app key
// is held (getAppKey answers null).
package com.ali.user.open.core.service;

public class StorageService {
    public String getAppKey() {
        return null;
    }
}
