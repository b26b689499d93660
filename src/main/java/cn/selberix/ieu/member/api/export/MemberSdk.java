/*
 * Public entry point of the member SDK. Builder collects the app identity, the environment,
 * third-party login credentials and flags for which services to initialize. build() fills defaults
 * for the callback handler, push and local persistence. It then initializes the shared Env, copies
 * the login settings onto it, and returns a MemberServiceImpl built from the env and these
 * dependencies. setLogger is separate from Builder and only forwards the logger to LogProxy.
 */
package cn.selberix.ieu.member.api.export;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import cn.selberix.ieu.member.MemberServiceImpl;
import cn.selberix.ieu.member.base.Env;
import cn.selberix.ieu.member.base.export.constants.EnvType;
import cn.selberix.ieu.member.base.export.dependencies.ILocalPersistence;
import cn.selberix.ieu.member.base.export.dependencies.ILogger;
import cn.selberix.ieu.member.base.export.dependencies.IPush;
import cn.selberix.ieu.member.base.export.listener.ILoginListener;
import cn.selberix.ieu.member.base.tools.log.LogProxy;
import cn.selberix.ieu.member.base.tools.log.MLog;
import cn.selberix.ieu.member.base.tools.looper.MainThreadHandler;
import cn.selberix.ieu.member.impl.DefaultLocalPersistence;
import cn.selberix.ieu.member.impl.GlobalLocalPersistence;
import cn.selberix.ieu.member.impl.UccPush;

/**
 * sdk入口类
 */
public class MemberSdk {

	private static final String TAG = "M-Sdk";

	/**
	 * 设置日志实现类
	 * @param logger 日志实现类
	 */
	public static void setLogger(ILogger logger) {
		// Passes the logger to the static LogProxy, so it applies process-wide and can be set
		// before or after build().
		LogProxy.setLogger(logger);
	}


	/**
	 * The constructor takes the required identity and environment values. Each optional setter
	 * returns this for chaining. Nothing reaches Env or the service until build() is called.
	 */
	public static final class Builder {
		private Application app;
		private EnvType envType;
		private String mTopAppKey;//mtop
		private String uccAppId;//UCC
		private String appName;
		private String bizId;
		private String channelVersion;
		private String appVersion;//客户端所在发布频道所在自增的版本号
		private int site;//网站id
		private String havanaSite;//哈瓦那id
		private boolean isDebug;
		/**
		 * Mtop, UT, Orange and Windvane are initialized by default unless a setter turns them off.
		 * TLog is the only one that is off by default.
		 */
		private boolean initMtop = true;
		private boolean initUT = true;
		private boolean initOrange = true;
		private boolean initWindvane = true;
		private boolean initTlog = false;
		//unique device id
		private String utdId;
		//统一设备id,包括三方平台id
		private String deviceId;
		private String wechatAppId;
		private String wechatAppSecret;
		private String qqAppId;
		private String qqAppSecret;
		private String alipayAppId;
		private String alipayAppSecret;
		private String umid;
		private String sign_type;
		private String pid;
		private String scope;
		/**
		 * Defaults to "" rather than null, so env.target_id is an empty string when Alipay login
		 * is never enabled.
		 */
		private String target_id = "";
		private Handler outHandler;
		private ILoginListener loginListener = null;
		private ILocalPersistence localPersistence;
		private IPush push;
		private String[] ucsdkappkeySec;
		private boolean disablePasswordLogin = false;
		private boolean enableTaoBaoLogin;
		private String jiuYouAppId;
		private String jiuYouHostName;

		/**
		 * 一键登录授权码
		 */
		private String oneKeyLoginLicense;

		/**
		 * 构造方法
		 * @param app
		 * @param utdId  user tracker device id
		 * @param deviceId  设备唯一id(勿传入utdid)
		 * @param envType    环境
		 * @param mTopAppKey mtop appkey
		 * @param uccAppId   ucc appid
		 * @param appName
		 * @param bizId      业务线id
		 * @param site       站点ID
		 * @param havanaSite
		 * @param isDebug    是否调试模式
		 */
		public Builder(Application app, String utdId, String deviceId, EnvType envType,
					   String mTopAppKey, String uccAppId, String appName,
						   String bizId, String channelVersion, String appVersion,
					   int site, String havanaSite,
						   String umid, boolean isDebug) {
			this.app = app;
			this.utdId = utdId;
			this.deviceId = deviceId;
			this.bizId = bizId;
			this.envType = envType;
			this.mTopAppKey = mTopAppKey;
			this.uccAppId = uccAppId;
			this.isDebug = isDebug;
			this.havanaSite = havanaSite;
			this.site = site;
			this.appName = appName;
			this.channelVersion = channelVersion;
			this.appVersion = appVersion;
			this.umid = umid;
		}

		/**
		 * 开启微信登录
		 * @param wechatAppId
		 * @param wechatAppSecret
		 * @return
		 */
		public Builder enableWeChatLogin(String wechatAppId, String wechatAppSecret) {
			this.wechatAppId = wechatAppId;
			this.wechatAppSecret = wechatAppSecret;
			return this;
		}

		/**
		 * 开启QQ登录
		 * @param qqAppId
		 * @param qqAppSecret
		 * @return
		 */
		public Builder enableQQLogin(String qqAppId, String qqAppSecret) {
			this.qqAppId = qqAppId;
			this.qqAppSecret = qqAppSecret;
			return this;
		}

		/**
		 * 开启支付宝登录
		 * @param alipayAppId
		 * @param pid
		 * @param target_id
		 * @param alipayAppSecret 支付宝私钥
		 * @return
		 */
		public Builder enableAliPayLogin(String alipayAppId, String pid, String target_id, String alipayAppSecret) {
			this.alipayAppId = alipayAppId;
			this.alipayAppSecret = alipayAppSecret;
			this.pid = pid;
			// Sign type and scope are fixed here, not chosen by the caller. They are set only when
			// Alipay login is enabled, and stay null otherwise.
			this.sign_type = "RSA2";
			this.target_id = target_id;
			this.scope = "auth_user";
			return this;
		}

		/**
		 * 开启九游登录
		 * @param appId
		 * @return
		 */
		public Builder enableJiuYouLogin(String appId) {
			this.jiuYouAppId = appId;
			return this;
		}

		/**
		 * 设置是否初始化Windvane
		 * @param initWindvane
		 * @param ucsdkappkeySec 加载UC内核所需的key
		 * @return
		 */
		public Builder setInitWindvane(boolean initWindvane, String[] ucsdkappkeySec) {
			this.initWindvane = initWindvane;
			// The key array is stored even when initWindvane is false. It is passed unchanged to
			// MemberServiceImpl.
			this.ucsdkappkeySec = ucsdkappkeySec;
			return this;
		}

		/**
		 * Once called, there is no setter on this builder that turns password login back on.
		 */
		public Builder disablePasswordLogin() {
			this.disablePasswordLogin = true;
			return this;
		}

		/**
		 * 开启淘宝登录
		 *
		 * @return
		 */
		public Builder enableTaobaoLogin(boolean isEnable) {
			enableTaoBaoLogin = isEnable;
			return this;
		}

		/**
		 * 设置九游host
		 * @param jiuYouHostName
		 * @return
		 */
		public Builder jiuYouHostName(String jiuYouHostName){
			this.jiuYouHostName = jiuYouHostName;
			return this;
		}

		/**
		 * 设置登录监听器
		 * @param loginListener
		 * @return
		 */
		public Builder loginListener(ILoginListener loginListener) {
			this.loginListener = loginListener;
			return this;
		}

		/**
		 * 设置一键登录license
		 * @param oneKeyLoginLicense
		 * @return
		 */
		public Builder oneKeyLoginLicense(String oneKeyLoginLicense) {
			this.oneKeyLoginLicense = oneKeyLoginLicense;
			return this;
		}

		/**
		 * 设置push实现类
		 * @param push
		 */
		public Builder setIPush(IPush push) {
			this.push = push;
			return this;
		}

		/**
		 * 是否初始化Mtop,默认为true
		 * @param initMtop
		 * @return
		 */
		public Builder setInitMtop(boolean initMtop) {
			this.initMtop = initMtop;
			return this;
		}

		/**
		 * 设置是否初始化Orange, 如果外部初始化了不需要在初始化内调用
		 * @param initOrange
		 * @return
		 */
		public Builder setInitOrange(boolean initOrange) {
			this.initOrange = initOrange;
			return this;
		}

		/**
		 * 设置是否开启tlog日志,默认不开启
		 * @param initTlog
		 * @return
		 */
		public Builder setInitTLog(boolean initTlog) {
			this.initTlog = initTlog;
			return this;
		}

		/**
		 * 是否初始化UT
		 * @param initUT
		 * @return
		 */
		public Builder setInitUT(boolean initUT) {
			this.initUT = initUT;
			return this;
		}

		/**
		 * 设置本地持久化实现方案
		 * @param localPersistence
		 * @return
		 */
		public Builder setLocalPersistence(ILocalPersistence localPersistence) {
			this.localPersistence = localPersistence;
			return this;
		}

		/**
		 * 自定义回调线程。如果不设置，则为 MainLooper 回调
		 * @param outHandler
		 */
		public Builder setOutHandler(Handler outHandler) {
			this.outHandler = outHandler;
			return this;
		}

		public IMemberService build() {
			// With no custom handler, callbacks go to the handler returned by
			// MainThreadHandler.instance().
			if (outHandler == null) {
				outHandler = MainThreadHandler.instance();
			}

			// Env.getInstance() returns a shared Env. The assignments below overwrite its login
			// fields, so calling build() again replaces the values set by an earlier build.
			final Env env = Env.getInstance().init(app, envType, deviceId, utdId, mTopAppKey, uccAppId, appVersion, appName,
					bizId, channelVersion, site, havanaSite, isDebug, outHandler);
			env.wechatAppId = wechatAppId;
			env.wechatAppSecret = wechatAppSecret;
			env.qqAppId = qqAppId;
			env.qqAppSecret = qqAppSecret;
			env.alipayAppId = alipayAppId;
			env.pid = pid;
			env.target_id = target_id;
			env.alipayAppSecret = alipayAppSecret;
			env.sign_type = sign_type;
			env.scope = scope;
			env.enableTaoBaoLogin = enableTaoBaoLogin;
			env.jiuYouAppId = jiuYouAppId;
			env.umid = umid;
			env.jiuYouHostName = jiuYouHostName;
			env.oneKeyLoginLicense = oneKeyLoginLicense;
			// A null or empty license forces the one-key page off. Otherwise isOnekeyPageShow
			// keeps whatever value Env already holds.
			if(TextUtils.isEmpty(env.oneKeyLoginLicense)){
				env.isOnekeyPageShow = false;
			}
			env.loginListener = loginListener;
			env.disablePasswordLogin = disablePasswordLogin;

			// The default push is created from env only after env has been filled in above, so it
			// sees the final settings.
			if (push == null) {
				push = new UccPush(env);
			}

			// A caller-supplied persistence takes priority. Otherwise a DefaultLocalPersistence is
			// built from the same env.
			if (localPersistence == null) {
				localPersistence = new DefaultLocalPersistence(env);
			}

			// Logs the whole env through its string form at debug level.
			MLog.d(TAG, env + "");

			// Every build() creates a new GlobalLocalPersistence, and it is passed alongside the
			// caller's or default persistence, not in place of it.
			return new MemberServiceImpl(env, initMtop, initUT, initOrange, initWindvane, ucsdkappkeySec, initTlog, push, localPersistence,
					new GlobalLocalPersistence(env));
		}
	}
}
