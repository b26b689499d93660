package service;

import cn.selberix.ieu.accountlink.export.entity.AccountLinkInfo;

/**
 * Links the signed-in account to the same person's account in a partner business: gets a session
 * in the partner (opening the partner's link page when the user must confirm), or reads the bound
 * relation. IeuAccountLinkService implements it for one business id.
 */
public interface AccountLinkService {

    /** The outcome of a link request: the linked accounts, or an error code and message. */
    interface AccountLinkCallback {
        void onSuccess(AccountLinkInfo info);

        void onError(String code, boolean cancelled, String msg);
    }

    void requestConnectSession(String userId, String sid, String targetBizId, int windowFeature, String connectScene,
                               AccountLinkCallback callback);

    void requestBoundRelation(String userId, String sid, String targetBizId, AccountLinkCallback callback);

    void clearCacheSt();

    AccountLinkInfo getAccountLinkInfo(String uid, String targetBizId);

    String getCachedBoundRelation();
}
