/*
 * Reads remote Orange configuration into the shared Env, setting which sign-in entries (WeChat,
 * QQ, Alipay, Taobao, Jiuyou, Lx, one-key page) are shown and which license entries are listed.
 * init picks per-flavor keys and defaults and writes those defaults to Env at once. It then
 * registers one listener for both namespaces and does a direct read through refreshOrangeConfig.
 * Later pushes arrive at the listener, which rereads the flags or reparses the license JSON
 * depending on the namespace. uninit unregisters that same listener.
 */
package cn.selberix.ieu.member.core.init;

import android.text.TextUtils;

import cn.selberix.ieu.member.base.Env;
import cn.selberix.ieu.member.base.export.entity.LicenseOrangeConfig;
import cn.selberix.ieu.member.base.tools.log.MLog;
import cn.selberix.ieu.member.stat.MemberLogBuilder;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import hf.DebugLog;

import java.util.Map;

/**
 * Orange 配置助手
 */
public class OrangeInitHelper {
    public static final String TAG = "M-Sdk";

    /**
     * Display-flag namespace; the listener tells it apart from NAMESPACE_PROTOCOL by string
     * equality.
     */
    private static final String NAMESPACE = "DiabloIEUMemberSDK";
    private static final String NAMESPACE_PROTOCOL = "DiabloIEUMemberLicenseConfig";

    final Env env;

    public OrangeInitHelper(Env env) {
        this.env = env;
    }

    /**
     * Kept so uninit can unregister the exact instance registered in init; it is null until init
     * runs.
     */
    OConfigListener mOrangeListener = null;

    /**
     * Fallback license JSON, passed as the default to getCustomConfig. It depends on the env
     * flavor; for other flavors the empty string makes refreshLicense skip parsing.
     */
    private String defaultLicense() {
        if (env.isJiaoyimao()) {
            return "{\"licenseList\":[{\"showName\":\"《用户协议》\",\"url\":\"https://site-one.example/p/r/647efbe3d9be310a2199c0ef\"},{\"showName\":\"《隐私权协议》\",\"url\":\"https://site-one.example/p/r/647efdc78614a40a29c5e8a0\"},{\"showName\":\"《儿童个人信息保护规则》\",\"url\":\"https://site-one.example/p/r/647effb7c707870b4c8e90b0\"}]}";
        }if (env.isBiubiu()) {
            return "{\"licenseList\":[{\"showName\":\"《用户服务协议》\",\"url\":\"https://site-two.example/public/agreement.html\"},{\"showName\":\"《隐私政策》\",\"url\":\"https://site-two.example/public/private.html\"},{\"showName\":\"《儿童个人信息保护规则》\",\"url\":\"https://site-two.example/children-protect-protocol\"}]}";
        }
        return "";
    }

    private void refreshLicense() {
        String licenseConfig = OrangeConfig.getInstance().getCustomConfig(NAMESPACE_PROTOCOL,defaultLicense());
        MLog.d(TAG, "load protocol config success:" + licenseConfig);
        // With an empty value, the Env license list keeps whatever it held before.
        if (!TextUtils.isEmpty(licenseConfig)) {
            try {
                // A malformed string throws here and is caught below, so Env keeps its previous
                // list.
                LicenseOrangeConfig config = JSON.parseObject(licenseConfig,LicenseOrangeConfig.class);
                env.refreshOrangeLicenseList(config.licenseList);
                MLog.d(TAG, "parse protocol config success:" + config);
            } catch (Exception ex) {
                MLog.e(TAG, "parse protocol error:" + ex.getMessage());
            }
        }
    }

    /**
     * Orange 初始化
     */
    public void init() {
        // 默认都展示
        String defaultWechatShowKey = "wechatShow";
        String defaultQQShowKey = "qqShow";
        boolean defaultWechatShow = true;
        boolean defaultQQShow = true;
        // These two flavors read different keys and default to hidden. For example, Biubiu with no
        // newWechatShow key yields false, while other flavors read wechatShow and default to true.
        if(env.isBiubiu()||env.isJiaoyimao()) {
            defaultWechatShowKey = "newWechatShow";
            defaultQQShowKey = "newQQShow";
            defaultWechatShow = false;
            defaultQQShow = false;
        }

        // Gives the flags a value before any Orange data is available.
        env.isWeChatShown = defaultWechatShow;
        env.isQQShown = defaultQQShow;

        // Final copies so the anonymous listener can capture the values chosen above.
        final boolean finalDefaultWechatShow = defaultWechatShow;
        final boolean finalDefaultQQShow = defaultQQShow;
        final String finalQQShowKey = defaultQQShowKey;
        final String finalWechatShowKey = defaultWechatShowKey;
        mOrangeListener = new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> args) {
                // Only the flag namespace rewrites the flags; the protocol namespace reloads the
                // license list instead.
                if(NAMESPACE.equals(namespace)) {
                    Map<String, String> result = OrangeConfig.getInstance().getConfigs(namespace);
                    MLog.d(TAG, "Orange Update namespace:" + namespace + ",args:" + args + ",result:" + result);

                    // Boolean.parseBoolean is true only for "true", ignoring case; any other text,
                    // such as "1", reads as false.
                    env.isWeChatShown = Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(NAMESPACE, finalWechatShowKey, String.valueOf(finalDefaultWechatShow)));
                    env.isQQShown = Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(NAMESPACE, finalQQShowKey, String.valueOf(finalDefaultQQShow)));
                    env.isAlipayShown = Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(NAMESPACE, "alipayShow", "true"));
                    env.isTaobaoShown = Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(NAMESPACE, "taobaoShow", "true"));
                    env.isJiuyouShown = Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(NAMESPACE, "jiuyouShow", "true"));
                    env.isLxShown = Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(NAMESPACE, "lxShow", "true"));
                    // 未设置一键登录协议时不修改该配置
                    if (!TextUtils.isEmpty(env.oneKeyLoginLicense)) {
                        env.isOnekeyPageShow = Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(NAMESPACE, "onekeyPageShow", "true"));
                    }

                    MemberLogBuilder.make("orange_update_get_value")
                            .put("a1",Boolean.toString(env.isWeChatShown))
                            .put("a2",Boolean.toString(env.isQQShown))
                            .put("a3",Boolean.toString(env.isAlipayShown))
                            .put("a4",Boolean.toString(env.isTaobaoShown))
                            .put("a5",Boolean.toString(env.isJiuyouShown))
                            .put("a6",Boolean.toString(env.isOnekeyPageShow))
                            .success()
                            .uploadNow();
                }else if(NAMESPACE_PROTOCOL.equals(namespace)) {
                    refreshLicense();
                }
            }
        };

        // The listener is registered for both namespaces before the direct read below.
        OrangeConfig.getInstance().registerListener(new String[]{NAMESPACE, NAMESPACE_PROTOCOL}, mOrangeListener, false);
        // Uses the same flavor-specific keys and defaults as the listener, so both paths read
        // identical settings.
        refreshOrangeConfig(defaultWechatShow, defaultQQShow,defaultWechatShowKey,defaultQQShowKey);
    }


    /**
     * Reads the flags only when Orange returns a map for NAMESPACE. Otherwise they keep their
     * current values, which after init are the flavor defaults. The license refresh runs in either
     * case.
     */
    public void refreshOrangeConfig(boolean defaultWechatShow, boolean defaultQQShow, String wechatShowKey, String qqShowKey) {
        if (OrangeConfig.getInstance().getConfigs(NAMESPACE) !=null){
            env.isWeChatShown = Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(NAMESPACE, wechatShowKey, String.valueOf(defaultWechatShow)));
            env.isQQShown = Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(NAMESPACE, qqShowKey, String.valueOf(defaultQQShow)));
            env.isAlipayShown = Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(NAMESPACE, "alipayShow", "true"));
            // Set here regardless of oneKeyLoginLicense, whereas the listener changes it only when
            // that license is non-empty.
            env.isOnekeyPageShow = Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(NAMESPACE, "onekeyPageShow", "true"));
            env.isTaobaoShown = Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(NAMESPACE, "taobaoShow", "true"));
            env.isJiuyouShown = Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(NAMESPACE, "jiuyouShow", "true"));
            env.isLxShown = Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(NAMESPACE, "lxShow", "true"));
            DebugLog.a("M-Sdk refreshOrangeConfig wechatShow:" + env.isWeChatShown + ",qqShow:" + env.isQQShown + ",alipayShow:" +  env.isAlipayShown+",onekeyPageShow:" + env.isOnekeyPageShow+",taobaoShow:" + env.isTaobaoShown+",jiuyouShow:" + env.isJiuyouShown+",lxShow:" + env.isLxShown);

            // The a1 field comes from the Env singleton rather than the env field.
            MemberLogBuilder.make("orange_init_get_value")
                    .put("a1",Env.getInstance().bizId)
                    .put("a2","wechatShow:"+env.isWeChatShown)
                    .put("a3","qqShow:"+env.isQQShown)
                    .put("a4","alipayShow:"+env.isAlipayShown)
                    .put("a5","onekeyPageShow:"+env.isOnekeyPageShow)
                    .put("a6","taobaoShow:"+env.isTaobaoShown)
                    .put("a7","jiuyouShow:"+env.isJiuyouShown)
                    .put("a8","lxShow:"+env.isLxShown)
                    .success()
                    .uploadNow();
        }

        // Runs even when the flag namespace had no data.
        refreshLicense();
    }

    /**
     * Orange 反初始化
     */
    public void uninit() {
        // Uses the same two namespaces as registerListener in init.
        OrangeConfig.getInstance().unregisterListener(new String[]{NAMESPACE, NAMESPACE_PROTOCOL}, mOrangeListener);
    }
}
