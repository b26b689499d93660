/*
 * Feeds the login SDK its app settings by overriding DefaultTaobaoAppProvider. The app key,
 * one-key login license and site come from the Env given to the constructor. The remaining answers
 * are fixed: mobile and one-key login on, SMS login preferred, face login off and no history
 * accounts kept.
 */
package cn.selberix.ieu.member.core;

import cn.selberix.ieu.member.base.Env;

import com.taobao.login4android.login.DefaultTaobaoAppProvider;

public class DefaultDataProvider extends DefaultTaobaoAppProvider {
    final Env env;

    public DefaultDataProvider(Env env) {
        this.env = env;
    }

    @Override
    public String getAppkey() {
        return env.mTopAppKey;
    }

    /**
     * 一键登录SDK的授权信息
     */
    @Override
    public String getAuthSDKInfo() {
        return env.oneKeyLoginLicense;
    }

    @Override
    public int getMaxHistoryAccount() {
        return 0;
    }

    @Override
    public int getSite() {
        return env.site;
    }

    @Override
    public boolean isSaveHistoryWithoutSalt() {
        return false;
    }

    @Override
    public boolean supportFaceLogin() {
        return false;
    }

    @Override
    public boolean supportMobileLogin() {
        return true;
    }

    @Override
    public boolean supportOneKeyLogin() {
        return true;
    }

    @Override
    public boolean alwaysSMSLoginPriority() {
        return true;
    }

    @Override
    public boolean supportPwdLogin() {
        // 交易猫、PP游戏禁用密码登录
        if (Env.getInstance().isJiaoyimao()||Env.getInstance().isPPGame()) {
            return false;
        }
        return supportPwdLogin;
    }

    @Override
    public String getAccountBindBizType() {
        return "YA_BO";
    }

}
