/*
 * Keeps member session values (sid, uid and a register flag) and a cached user profile in one
 * process-wide instance, and stores two verification flags as "true"/"false" strings under the
 * "bizData" name. sid and uid come from saveData's bizExt object, or lazily from the bizExt part
 * of Login.getExtJson(). They are then cached in memory until clearIeuMemberSid. The register flag
 * and profile rely on localPersistence, and the two verify flags use localPersistence and
 * globalPersistence respectively, so the matching setter must run before those methods.
 */
package cn.selberix.ieu.member;

import android.text.TextUtils;

import cn.selberix.ieu.member.base.export.dependencies.ILocalPersistence;
import cn.selberix.ieu.member.base.export.entity.UserInfo;
import cn.selberix.ieu.member.base.tools.log.MLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.taobao.login4android.Login;

public class BizDataManager {
    private static transient ISurgeon $surgeonFlag;
    private static final String TAG = "M-Sdk";
    private static final String PRE_NAME = "bizData";
    private static final String NEED_VERIFY_ID = "need_verify_id";
    private static final String VERIFY_ID_LOGOUT = "verify_id_logout";
    private static final String IEU_MEMBER_SID = "ieu_member_sid";
    private static final String IEU_MEMBER_UID = "ieu_member_uid";
    private static final String IS_REGISTER = "is_register";
    private static final String USER_INFO = "userInfo";
    /**
     * Empty strings mean "not yet known" to the getters, which then reread the login ext JSON.
     * TextUtils.isEmpty treats null the same way, and bizExt.getString gives null for a missing
     * key.
     */
    private String ieu_member_sid = "";
    private String ieu_member_uid = "";
    /**
     * Stays "0" until a saveData call with localPersistence set decides otherwise; only saveData
     * writes it.
     */
    private String isRegister = "0";
    /**
     * Holds the register marker, the need_verify_id flag and the saved profile JSON.
     * globalPersistence holds only verify_id_logout.
     */
    private ILocalPersistence localPersistence;
    private ILocalPersistence globalPersistence;
    private UserInfo userInfo;

    private BizDataManager() {
    }

    public String getIeuMemberSid() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "242897796")) {
            return (String)surgeon.surgeon$dispatch("242897796", new Object[]{this});
        } else {
            // A cached non-empty sid wins, and the login ext JSON is parsed only while the field
            // is empty.
            if (!TextUtils.isEmpty(this.ieu_member_sid)) {
                return this.ieu_member_sid;
            } else {
                String extJson = Login.getExtJson();
                if (TextUtils.isEmpty(extJson)) {
                    return "";
                } else {
                    JSONObject jsonObject = JSON.parseObject(extJson);
                    if (jsonObject == null) {
                        MLog.d("M-Sdk", "getIeuMemberSid() jsonObject is null");
                        return "";
                    } else {
                        JSONObject bizExt = jsonObject.getJSONObject("bizExt");
                        if (bizExt == null) {
                            MLog.d("M-Sdk", "getIeuMemberSid() bizExt is null");
                            return "";
                        } else {
                            // If bizExt has no ieu_member_sid, the field and the result become
                            // null, and the next call parses the ext JSON again.
                            this.ieu_member_sid = bizExt.getString("ieu_member_sid");
                            return this.ieu_member_sid;
                        }
                    }
                }
            }
        }
    }

    public void saveData(String userInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1061370784")) {
            surgeon.surgeon$dispatch("-1061370784", new Object[]{this, userInfo});
        } else {
            this.saveData(JSON.parseObject(userInfo));
        }
    }

    public void clearIeuMemberSid() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-812094779")) {
            surgeon.surgeon$dispatch("-812094779", new Object[]{this});
        } else {
            // Only the in-memory sid and uid are reset, and isRegister and userInfo are kept. The
            // next getter call reads sid and uid again from Login.getExtJson().
            this.ieu_member_sid = "";
            this.ieu_member_uid = "";
        }
    }

    public void saveData(JSONObject userInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1899535974")) {
            surgeon.surgeon$dispatch("-1899535974", new Object[]{this, userInfo});
        } else if (userInfo == null) {
            MLog.e("M-Sdk", "saveData() data is null");
        } else {
            JSONObject bizExt = userInfo.getJSONObject("bizExt");
            if (bizExt == null) {
                MLog.e("M-Sdk", "saveData() bizExt is null");
            } else {
                // sid and uid are overwritten even when bizExt lacks them. That leaves them null,
                // so the getters fall back to the login ext JSON.
                this.ieu_member_sid = bizExt.getString("ieu_member_sid");
                this.ieu_member_uid = bizExt.getString("ieu_member_uid");
                String isReg = bizExt.getString("is_register");
                // Without localPersistence, the register flag keeps its previous value and no
                // profile is loaded.
                if (this.localPersistence != null) {
                    // isRegister ends as "1" only on the first save whose bizExt flag is "1",
                    // otherwise "0".
                    this.isRegister = "0";
                    // The stored marker reads "1" when absent, and the first such save sets it to
                    // "0" whatever isReg holds. Trace: a first save with is_register "1" stores
                    // "0" and yields "1", and a second save then reads "0" and yields "0". If the
                    // first save carried "0", no later save yields "1".
                    if ("1".equals(this.localPersistence.getString("bizData", "is_register", "1"))) {
                        this.localPersistence.putString("bizData", "is_register", "0");
                        if ("1".equals(isReg)) {
                            this.isRegister = "1";
                        }
                    }

                    // Reloads the profile last written by updateUserInfo. An empty or absent entry
                    // leaves the current userInfo untouched.
                    String userInfoJson = this.localPersistence.getString("bizData", "userInfo", "");
                    if (!TextUtils.isEmpty(userInfoJson)) {
                        this.userInfo = JSON.parseObject(userInfoJson, UserInfo.class);
                    }

                }
            }
        }
    }

    public static BizDataManager getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        // The instance is created once, when SingletonEnum is first initialized, and every later
        // call returns the same object.
        return InstrumentAPI.support(surgeon, "-2101176628") ? (BizDataManager)surgeon.surgeon$dispatch("-2101176628", new Object[0]) : BizDataManager.SingletonEnum.SINGLETON.getInstance();
    }

    public String getIeuMemberUid() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1562540538")) {
            return (String)surgeon.surgeon$dispatch("-1562540538", new Object[]{this});
        } else if (!TextUtils.isEmpty(this.ieu_member_uid)) {
            return this.ieu_member_uid;
        } else {
            String extJson = Login.getExtJson();
            if (TextUtils.isEmpty(extJson)) {
                return "";
            } else {
                JSONObject jsonObject = JSON.parseObject(extJson);
                if (jsonObject == null) {
                    MLog.d("M-Sdk", "getIeuMemberUid ExtJson data is null");
                    return "";
                } else {
                    JSONObject bizExt = jsonObject.getJSONObject("bizExt");
                    if (bizExt == null) {
                        MLog.d("M-Sdk", "getIeuMemberUid bizExt is null");
                        return "";
                    } else {
                        this.ieu_member_uid = bizExt.getString("ieu_member_uid");
                        return this.ieu_member_uid;
                    }
                }
            }
        }
    }

    public String getIsRegister() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "1355123446") ? (String)surgeon.surgeon$dispatch("1355123446", new Object[]{this}) : this.isRegister;
    }

    public void clearIsVerifyIdFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1341520726")) {
            surgeon.surgeon$dispatch("1341520726", new Object[]{this});
        } else {
            // Throws NullPointerException if setLocalPersistence has not been called; the same
            // holds for isNeedVerifyId and saveIsVerifyIdFlag.
            this.localPersistence.delete("bizData", "need_verify_id");
        }
    }

    public void clearVerifyLogoutFlag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2001644625")) {
            surgeon.surgeon$dispatch("2001644625", new Object[]{this});
        } else {
            // Uses globalPersistence, so it needs setGlobalPersistence first, as do isVerifyLogout
            // and saveVerifyLogoutFlag.
            this.globalPersistence.delete("bizData", "verify_id_logout");
        }
    }

    public boolean isNeedVerifyId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1911135923")) {
            return (Boolean)surgeon.surgeon$dispatch("-1911135923", new Object[]{this});
        } else {
            // Only the exact string "true" counts. An absent key reads as "false", and any other
            // stored text also yields false.
            return "true".equals(this.localPersistence.getString("bizData", "need_verify_id", "false"));
        }
    }

    public boolean isVerifyLogout() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1753158284")) {
            return (Boolean)surgeon.surgeon$dispatch("-1753158284", new Object[]{this});
        } else {
            return "true".equals(this.globalPersistence.getString("bizData", "verify_id_logout", "false"));
        }
    }

    public void saveIsVerifyIdFlag(boolean needVerifyId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1187389730")) {
            surgeon.surgeon$dispatch("-1187389730", new Object[]{this, needVerifyId});
        } else {
            String value = needVerifyId ? "true" : "false";
            this.localPersistence.putString("bizData", "need_verify_id", value);
        }
    }

    public void saveVerifyLogoutFlag(boolean isVerifyLogout) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1610963645")) {
            surgeon.surgeon$dispatch("-1610963645", new Object[]{this, isVerifyLogout});
        } else {
            String value = isVerifyLogout ? "true" : "false";
            this.globalPersistence.putString("bizData", "verify_id_logout", value);
        }
    }

    public void setGlobalPersistence(ILocalPersistence globalPersistence) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1247415437")) {
            surgeon.surgeon$dispatch("-1247415437", new Object[]{this, globalPersistence});
        } else {
            this.globalPersistence = globalPersistence;
        }
    }

    public void setLocalPersistence(ILocalPersistence localPersistence) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2099629313")) {
            surgeon.surgeon$dispatch("-2099629313", new Object[]{this, localPersistence});
        } else {
            this.localPersistence = localPersistence;
        }
    }

    public UserInfo getUserInfo() {
        ISurgeon surgeon = $surgeonFlag;
        // Returns the held instance itself, or null before any profile is saved or loaded. In that
        // case getAvatar, getNickName and getGender fall back to "", "" and 0.
        return InstrumentAPI.support(surgeon, "1521272726") ? (UserInfo)surgeon.surgeon$dispatch("1521272726", new Object[]{this}) : this.userInfo;
    }

    public String getAvatar() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "362288994")) {
            return (String)surgeon.surgeon$dispatch("362288994", new Object[]{this});
        } else {
            return this.userInfo == null ? "" : this.userInfo.avatar;
        }
    }

    public String getNickName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "348982935")) {
            return (String)surgeon.surgeon$dispatch("348982935", new Object[]{this});
        } else {
            return this.userInfo == null ? "" : this.userInfo.nickName;
        }
    }

    public int getGender() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "855223945")) {
            return (Integer)surgeon.surgeon$dispatch("855223945", new Object[]{this});
        } else {
            return this.userInfo == null ? 0 : this.userInfo.gender;
        }
    }

    public void updateUserInfo(UserInfo userInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "840062073")) {
            surgeon.surgeon$dispatch("840062073", new Object[]{this, userInfo});
        } else if (this.localPersistence != null && userInfo != null) {
            // The clone, not the caller's object, is both written as JSON and kept in memory. If
            // localPersistence is unset or userInfo is null, the call does nothing and logs no
            // error.
            UserInfo cloned = userInfo.clone();
            this.localPersistence.putString("bizData", "userInfo", JSON.toJSONString(cloned));
            this.userInfo = cloned;
        }
    }

    private enum SingletonEnum {
        SINGLETON;

        /**
         * Built during enum initialization, which the JVM runs once and thread-safely, so
         * concurrent first calls to getInstance share one object.
         */
        private final BizDataManager instance = new BizDataManager();

        SingletonEnum() {
        }

        public BizDataManager getInstance() {
            return this.instance;
        }
    }
}
