/*
 * Declares the member SDK surface the host calls: login, auto-login and logout with a session
 * check, login listeners, the account pages (bind or change phone, account safety, account
 * destruction, third-party auth management), profile, real-name and real-person queries, current
 * session and profile values, and profile updates. Queries and updates answer through callbacks,
 * while the getters return their value directly.
 */
package cn.selberix.ieu.member.api.export;

import cn.selberix.ieu.member.base.export.callback.BooleanCallback;
import cn.selberix.ieu.member.base.export.callback.IDataCallback;
import cn.selberix.ieu.member.base.export.callback.IntegerCallback;
import cn.selberix.ieu.member.base.export.entity.RealNameInfo;
import cn.selberix.ieu.member.base.export.entity.RealPersonInfo;
import cn.selberix.ieu.member.base.export.entity.UserInfo;
import cn.selberix.ieu.member.base.export.listener.ILoginListener;
import cn.selberix.ieu.member.base.export.listener.IWebListener;

/**
 * The member SDK as MemberSdk.Builder.build() hands it out: login state, profile, real-name
 * queries and the account pages.
 */
public interface IMemberService {
    void init();

    void login();

    void autoLogin();

    void logout();

    boolean isLogin();

    boolean checkSessionValid();

    void addLoginListener(ILoginListener loginListener);

    void removeLoginListener(ILoginListener loginListener);

    void bindPhone(IWebListener listener);

    void changeMobile(IWebListener listener);

    void enterAccountSafe(BooleanCallback booleanCallback);

    void enterDestroyAccount(BooleanCallback booleanCallback);

    void openSNSAuthManagePage();

    /**
     * Each find answers through IDataCallback: onData with the entity, or onError with a code, a
     * message and extra arguments.
     */
    void findUserProfile(IDataCallback<UserInfo> dataCallback);

    void findRealName(IDataCallback<RealNameInfo> dataCallback);

    void findRealPerson(IDataCallback<RealPersonInfo> dataCallback);

    String getSid();

    String getBizSid();

    String getNickName();

    String getUserPicUrl();

    int getGender();

    String getVersion();

    void setContentString(String contentType, String content);

    void updateAvatar(String avatar, IntegerCallback dataCallback);

    void updateNick(String nickName, IntegerCallback dataCallback);

    void updateUserGender(int gender, BooleanCallback booleanCallback);

    /**
     * Changes nick, gender and avatar in one call, where the three methods above each change one
     * field.
     */
    void updateUserInfo(String nickName, int gender, String avatar, IntegerCallback dataCallback);
}
