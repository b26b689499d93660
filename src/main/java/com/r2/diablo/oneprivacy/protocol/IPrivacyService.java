package com.r2.diablo.oneprivacy.protocol;

import java.util.LinkedList;

/**
 * Fetches the protocol list whose versions are newer than the user's last agreement.
 */
public interface IPrivacyService {
    void getProtocolUrls(long lastAgreeTime, DataCallback<LinkedList<ProtocolInfo>> callback);

    interface DataCallback<T> {
        void onSuccess(T data);

        void onFailure(String errorCode, String errorMessage);
    }

    interface Factory {
        IPrivacyService create();
    }
}
