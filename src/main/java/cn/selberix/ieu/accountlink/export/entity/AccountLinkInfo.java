/*
 * Holds one account link as four public mutable strings: the current uid, and the business ID,
 * user ID and sid of the target login.
 */
package cn.selberix.ieu.accountlink.export.entity;

import androidx.annotation.Keep;

@Keep
public class AccountLinkInfo {

    /** 当前uid **/
    public String uid;

    /** 目标登录业务ID **/
    public String targetBizId;

    /** 目标登录的userId **/
    public String targetUserId;

    /** 目标登录的sid **/
    public String targetSid;

    /**
     * Leaves every field null until it is assigned directly.
     */
    public AccountLinkInfo() {

    }

    public AccountLinkInfo(String uid, String targetBizId, String targetUserId, String targetSid) {
        this.uid = uid;
        this.targetBizId = targetBizId;
        this.targetUserId = targetUserId;
        this.targetSid = targetSid;
    }

    @Override
    public String toString() {
        // Fields that are null print as the text null inside the quotes.
        return "AccountLinkInfo{" +
                "uid='" + uid + '\'' +
                ", targetBizId='" + targetBizId + '\'' +
                ", targetUserId='" + targetUserId + '\'' +
                ", targetSid='" + targetSid + '\'' +
                '}';
    }
}
