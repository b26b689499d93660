/*
 * Holds a user's profile as public mutable fields. It offers a field-by-field copy and a readable
 * string form.
 */
package cn.selberix.ieu.member.base.export.entity;

import androidx.annotation.Keep;

@Keep
public class UserInfo {
    public String uid;
    public String nickName;
    public String avatar;
    public String mobile;
    public Integer gender;

    @Override
    public UserInfo clone() {
        UserInfo userInfo = new UserInfo();
        userInfo.avatar = avatar;
        userInfo.nickName = nickName;
        userInfo.uid = uid;
        userInfo.mobile = mobile;
        userInfo.gender = gender;
        return userInfo;
    }

    @Override
    public String toString() {
        // gender is quoted like the string fields. A null gender prints as gender='null'.
        return "UserInfo{" +
                "uid='" + uid + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", mobile='" + mobile + '\'' +
                ", gender='" + gender + '\'' +
                '}';
    }
}
