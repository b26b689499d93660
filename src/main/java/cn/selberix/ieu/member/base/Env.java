package cn.selberix.ieu.member.base;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.selberix.ieu.member.base.export.constants.EnvType;
import cn.selberix.ieu.member.base.export.entity.LicenseInfo;
import cn.selberix.ieu.member.base.export.listener.ILoginListener;

/**
 * The member SDK's settings for this process: what MemberSdk.Builder was given (app, keys, business
 * line, third-party app ids), the login channels Orange shows, the agreement licences and the
 * texts the host sets for the login pages.
 */
public final class Env {

    private static final Env INSTANCE = new Env();

    public Application app;
    public EnvType envType;
    public String deviceId;
    public String utdId;
    public String mTopAppKey;
    public String uccAppId;
    public String appVersion;
    public String appName;
    /** The business line: "jiaoyimao", "biubiu", "bibi" or "ppgame". */
    public String bizId;
    public String channelVersion;
    public String ttid;
    public int site;
    public String havanaSite;
    public boolean isDebug;
    public Handler outHandler;

    public String wechatAppId;
    public String wechatAppSecret;
    public String qqAppId;
    public String qqAppSecret;
    public String alipayAppId;
    public String alipayAppSecret;
    public String pid;
    public String target_id;
    public String sign_type;
    public String scope;
    public String umid;
    public boolean enableTaoBaoLogin;
    public String jiuYouAppId;
    public String jiuYouHostName;
    public String oneKeyLoginLicense;
    public ILoginListener loginListener;
    public boolean disablePasswordLogin;

    public boolean isWeChatShown = true;
    public boolean isQQShown = true;
    public boolean isAlipayShown = true;
    public boolean isTaobaoShown = true;
    public boolean isJiuyouShown = true;
    public boolean isLxShown = true;
    public boolean isOnekeyPageShow = true;
    public boolean isCloseButtonShow = true;
    /** What the user last did on a login page (ACTION_BACK_PRESSED, ACTION_CLOSED ...). */
    public String currentAction = "";

    private String forgotPhoneUrl;
    private final Map<String, String> contentStrings = new HashMap<>();
    private List<LicenseInfo> orangeLicenseList;
    private List<LicenseInfo> cacheLicenseList;

    private Env() {
    }

    public static Env getInstance() {
        return INSTANCE;
    }

    public Env init(Application app, EnvType envType, String deviceId, String utdId, String mTopAppKey,
                    String uccAppId, String appVersion, String appName, String bizId, String channelVersion,
                    int site, String havanaSite, boolean isDebug, Handler outHandler) {
        this.app = app;
        this.envType = envType;
        this.deviceId = deviceId;
        this.utdId = utdId;
        this.mTopAppKey = mTopAppKey;
        this.uccAppId = uccAppId;
        this.appVersion = appVersion;
        this.appName = appName;
        this.bizId = bizId;
        this.channelVersion = channelVersion;
        this.ttid = channelVersion;
        this.site = site;
        this.havanaSite = havanaSite;
        this.isDebug = isDebug;
        this.outHandler = outHandler;
        return this;
    }

    /** Preferences of one user of this app key in this environment (a file per tag). */
    public SharedPreferences getSharedPreferences(String tag, EnvType envType, String appKey, String userId, int mode) {
        return app.getSharedPreferences("ieu_member_" + envType + "_" + appKey + "_" + userId + "_" + tag, mode);
    }

    /** Preferences shared by all users in this environment (a file per tag). */
    public SharedPreferences getSharedPreferences(EnvType envType, String tag, int mode) {
        return app.getSharedPreferences("ieu_member_" + envType + "_" + tag, mode);
    }

    public boolean isJiaoyimao() {
        return "jiaoyimao".equals(bizId);
    }

    public boolean isBiubiu() {
        return "biubiu".equals(bizId);
    }

    public boolean isBibi() {
        return "bibi".equals(bizId);
    }

    public boolean isPPGame() {
        return "ppgame".equals(bizId);
    }

    public boolean isShowPasswordLogin() {
        return !disablePasswordLogin;
    }

    public String getForgotPhoneUrl() {
        return forgotPhoneUrl;
    }

    /** A text of the login pages that the host set (hint, button title ...), or null. */
    public String getContentString(String contentType) {
        synchronized (contentStrings) {
            return contentStrings.get(contentType);
        }
    }

    public void setContentString(String contentType, String content) {
        synchronized (contentStrings) {
            if (TextUtils.isEmpty(content)) {
                contentStrings.remove(contentType);
            } else {
                contentStrings.put(contentType, content);
            }
        }
    }

    /** The agreements as Orange now lists them. */
    public synchronized void refreshOrangeLicenseList(List<LicenseInfo> licenseList) {
        orangeLicenseList = licenseList;
    }

    /** Fixes the agreements shown for the login that starts now, so that they are the ones reported. */
    public synchronized void refreshCacheLicenseList() {
        cacheLicenseList = orangeLicenseList == null ? null : new ArrayList<>(orangeLicenseList);
    }

    public synchronized List<LicenseInfo> getLicenseList() {
        return cacheLicenseList != null ? cacheLicenseList : orangeLicenseList;
    }

    @Override
    public String toString() {
        return "Env{bizId=" + bizId + ", envType=" + envType + ", appName=" + appName
                + ", appVersion=" + appVersion + ", site=" + site + ", havanaSite=" + havanaSite + "}";
    }
}
