package cn.selberix.ieu.member.base.export.dependencies;

/**
 * The push channel the member SDK listens on for kick-off and unbind messages of a user.
 */
public interface IPush {
    void registerKickOffListener(String uid, KickOffListener listener);

    void unRegisterKickOffListener(String uid, KickOffListener listener);

    interface KickOffListener {
        void onKickOff(String uid, String msg);

        void onUnbind(String msg, String type);
    }
}
