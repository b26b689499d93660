/*
 * Adapts the older member SDK service to the PassportMemberInterface contract by forwarding most
 * calls to one IMemberService that initialize builds. Until initialize runs, memberService is
 * null, so forwarding calls do nothing, return defaults such as false, 0 or null, or report
 * onError to the caller. Callbacks and listeners are wrapped in adapter objects before they reach
 * the service. Login listeners are kept in a map from each caller's listener to its wrapper, so
 * they can be registered once the service exists and later removed by the same key. Local account
 * data and the current ucid are read from UserLoginStorage, not from the service.
 */
package com.gallafen.mall.login.downgrade

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils

import cn.selberix.ieu.member.api.export.IMemberService
import cn.selberix.ieu.member.api.export.MemberSdk
import cn.selberix.ieu.member.base.export.constants.EnvType

import com.gallafen.mall.login.UserLoginStorage
import com.r2.diablo.arch.library.base.util.ChannelUtil
import com.r2.diablo.arch.library.base.util.e_2
import com.r2.diablo.sdk.unified_account.export.callback.BooleanCallback
import com.r2.diablo.sdk.unified_account.export.callback.IAccountPageCallback
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.unified_account.export.callback.ILoginCallback
import com.r2.diablo.sdk.unified_account.export.callback.IntegerCallback
import com.r2.diablo.sdk.unified_account.export.entity.AccountRealNameInfo
import com.r2.diablo.sdk.unified_account.export.entity.AccountRealPersonInfo
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import com.r2.diablo.sdk.unified_account.export.listener.ILoginListener
import com.r2.diablo.sdk.unified_account.export.listener.IWebListener
import com.r2.diablo.sdk.unified_account.export.service.PassportMemberInterface
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface

import e9.b_2

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random

import org.json.JSONObject

/**
 * 对接Member老接口
 *
 * @see cn.selberix.ieu.member.api.export.IMemberService
 */
class MemberDowngradeAdapter : PassportMemberInterface {

    companion object {
        private const val TAG = "MemberDowngradeAdapter"
    }

    /**
     * Null until initialize builds the service. Its non-null value is the guard that makes
     * initialize run only once, and every forwarding method checks it with a safe call or a local
     * copy.
     */
    @Volatile
    private var memberService: IMemberService? = null

    /**
     * Set true only after memberService.init() has returned, so it can lag behind memberService
     * becoming non-null.
     */
    @Volatile
    private var initialized: Boolean = false

    /**
     * Keyed by the caller's listener, with the wrapper that is registered with the service as the
     * value. LinkedHashMap keeps insertion order, so initialize registers stored wrappers in the
     * order they were added. Adding the same listener again replaces its entry with a new wrapper.
     */
    private val loginListenersMap: MutableMap<ILoginListener, cn.selberix.ieu.member.base.export.listener.ILoginListener> =
        LinkedHashMap()

    private var uid: String? = null

    /**
     * Builds the string as month, day, hour, minute, second and milliseconds padded to four
     * digits, then appends Random().nextInt(). That integer may be negative, so the result can
     * contain a minus sign, for example a trailing "-42".
     */
    private fun getRandomNo(): String {
        val date = Date()
        val format = SimpleDateFormat("MMddHHmmssSSSS", Locale.getDefault())
        return format.format(date) + Random().nextInt()
    }

    override fun addLoginListener(loginListener: ILoginListener?) {
        if (loginListener == null) return

        // A listener added before initialize is only stored here. It is registered with the
        // service once initialize builds it, because memberService is still null.
        val memberDowngradeAdapterLoginListener =
            MemberDowngradeAdapterLoginListener(loginListener, this)
        // A repeated key overwrites the stored wrapper, and the newest wrapper is the one that
        // removeLoginListener later finds.
        loginListenersMap[loginListener] = memberDowngradeAdapterLoginListener

        memberService?.addLoginListener(memberDowngradeAdapterLoginListener)
    }

    /**
     * The elvis branch reports an error to the caller when the service has not been built yet.
     */
    override fun enterAccountSafe(callback: BooleanCallback?) {
        memberService?.enterAccountSafe(AccountSafeCallback(callback))
            ?: callback?.onError("", "memberService is null", null)
    }

    override fun enterDestroyAccount(callback: BooleanCallback?) {
        // The local copy snapshots the volatile field, so the null check and the call below use
        // the same instance.
        val memberService = memberService
        if (memberService == null) {
            callback?.onError("", "memberService is null", null)
            return
        }
        memberService.enterDestroyAccount(DestroyAccountCallback(callback))
    }

    override fun findRealName(callback: IDataCallback<AccountRealNameInfo>?) {
        memberService?.findRealName(RealNameCallback(callback))
            ?: callback?.onError("", "", null)
    }

    override fun findRealPerson(callback: IDataCallback<AccountRealPersonInfo>?) {
        memberService?.findRealPerson(RealPersonCallback(callback))
            ?: callback?.onError("", "", null)
    }

    override fun findUserProfile(callback: IDataCallback<QueryUserInfo>?) {
        memberService?.findUserProfile(UserProfileCallback(callback))
            ?: callback?.onError("", "", null)
    }

    /**
     * Needs no service and so works before initialize. It copies the stored login fields into a
     * new QueryUserInfo, mapping firstRegister to register.
     */
    override fun getLocalAccountInfo(): QueryUserInfo {
        return UserLoginStorage.getUserLoginInfo().let { old ->
            QueryUserInfo().apply {
                nickName = old.nickName
                avatar = old.avatar
                mobile = old.mobile
                areaCode = old.areaCode
                registerTime = old.registerTime
                uid = old.uid
                localId = old.localId
                passportId = old.passportId
                register = old.firstRegister
                hasUpgradeToPassport = old.hasUpgradeToPassport
            }
        }
    }

    /**
     * Returns true on every path, including the early return when the service already exists;
     * callers cannot tell a first build from a repeated call.
     */
    override fun initialize(context: Context, config: JSONObject?): Boolean {
        // 只初始化一次
        if (this.memberService != null) return true

        // 获取账号SDK环境配置
        val envType = when {
            // The first check that passes wins, so DAILY takes precedence over PRE, and PROD is
            // used when neither passes.
            l9.a_2.c() -> EnvType.DAILY
            l9.a_2.b() -> EnvType.PRE
            else -> EnvType.PROD
        }
        hf.a_2.a("JYM_NEW_LOGIN: envType:$envType, ${l9.a_2.a()}")
        val entryTitle = "jiaoyimao"

        val builder = MemberSdk.Builder(
            ff.a_2.b().a(),
            e_2.y(),
            e_2.y(),
            envType,
            "YOUR_APP_KEY",
            entryTitle,
            "JYM",
            "jiaoyimao",
            ChannelUtil.a(),
            "9.11.1",
            10_000,
            "jiaoyi_mao",
            p9.a_2.d(),
            false
        )
        // Each setInit call passes false, so the builder is told not to initialize that component
        // itself.
        builder.setInitWindvane(false, com.gallafen.mall.login.a_2.b)
        builder.setInitMtop(false)
        builder.setInitOrange(false)
        builder.setInitTLog(false)
        builder.setInitUT(false)
        builder.jiuYouHostName(b_2.d.e())

        // getRandomNo is evaluated once, when the service is built, and yields a different value
        // on each app start.
        builder.enableAliPayLogin("YOUR_ALIPAY_APP_ID", "YOUR_ALIPAY_PID", getRandomNo(), "")
        builder.enableQQLogin("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
        builder.enableWeChatLogin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
        builder.enableJiuYouLogin("YOUR_JIUYOU_CLIENT_ID")
        builder.enableTaobaoLogin(true)
        val key =
            "YOUR_ONE_KEY_LOGIN_LICENSE"
        // The license is passed only when the key is non-empty; an empty key leaves one-key login
        // unconfigured on the builder.
        if (!TextUtils.isEmpty(key)) {
            builder.oneKeyLoginLicense(key)
        }
        memberService = builder.build()
        // Listeners added before initialize are registered here. This happens before init(), so
        // every wrapper is in place before the service starts running.
        loginListenersMap.values.forEach { memberService?.addLoginListener(it) }

        // uptimeMillis is a monotonic clock, so the logged duration is not affected by wall-clock
        // changes during init.
        val start = SystemClock.uptimeMillis()
        memberService?.init()
        val end = SystemClock.uptimeMillis()
        hf.a_2.a("JYM_NEW_LOGIN: Init memberService time = ${end - start}")
        initialized = true
        return true
    }

    override fun logout() {
        memberService?.logout()
    }

    override fun removeLoginListener(listener: ILoginListener?) {
        val nlst = listener ?: return
        // remove returns null for a listener that was never added, and that null is then passed on
        // to the service.
        val loginListener = loginListenersMap.remove(nlst)
        memberService?.removeLoginListener(loginListener)
    }

    override fun updateAvatar(filePath: String?, callback: IntegerCallback?) {
        memberService?.updateAvatar(filePath, AvatarCallback(callback))
            ?: callback?.onError("", "", null)
    }

    override fun updateNick(nickName: String?, callback: IntegerCallback?) {
        memberService?.updateNick(nickName, NickCallback(callback))
            ?: callback?.onError("", "", null)
    }

    @Deprecated("Deprecated in Java", ReplaceWith("Passport sdk method"))
    override fun updateUserGender(gender: Int, callback: BooleanCallback?) {
        memberService?.updateUserGender(gender, GenderCallback(callback))
            ?: callback?.onError("", "", null)
    }

    @Deprecated("Deprecated in Java", ReplaceWith("Passport sdk method"))
    override fun updateUserInfo(
        nickName: String?, gender: Int, filePath: String?, callback: IntegerCallback?
    ) {
        memberService?.updateUserInfo(nickName, gender, filePath, UserInfoCallback(callback))
            ?: callback?.onError("", "", null)
    }

    override fun logout(isShowDialog: Boolean?, logoutResultCallback: (Boolean?) -> Unit) {
        memberService?.logout()
        // Reports only whether a service existed to receive logout, not whether the logout itself
        // succeeded.
        logoutResultCallback(memberService != null)
    }

    /**
     * Unsupported here: the error is reported immediately and the service is never consulted.
     */
    override fun allUserAvatar(callback: IDataCallback<List<String>>?) {
        callback?.onError("0", "not support...", null)
    }

    override fun autoLogin() {
        memberService?.autoLogin()
    }

    override fun autoLoginByCode(connectCode: String?, connectScene: String?, safeExt: oh.b_2?) {
        memberService?.autoLogin()
    }

    override fun bindPhone(listener: IWebListener?) {
        memberService?.bindPhone(BindPhoneCallback(listener))
    }

    override fun changeMobile(listener: IWebListener?) {
        memberService?.changeMobile(ChangeMobileCallback(listener))
    }

    override fun checkSessionValid(): Boolean {
        return memberService?.checkSessionValid() ?: false
    }

    override fun getBizSid(): String? {
        return memberService?.bizSid
    }

    override fun getCurrentUcid(): Long {
        return try {
            // A null uid gives 0. A non-numeric uid throws NumberFormatException, which is caught
            // and also gives 0; for example, "12345" yields 12345 and "abc" yields 0.
            UserLoginStorage.getUserLoginInfo().uid?.toLong() ?: 0
        } catch (e: Exception) {
            0
        }
    }

    @Deprecated("Deprecated in Java")
    override fun getGender(): Int {
        return memberService?.gender ?: 0
    }

    /**
     * Always returns a new empty list, so callers may add to it without affecting any stored data.
     */
    override fun getHistoryAccountList(): MutableList<QueryUserInfo> {
        return mutableListOf()
    }

    override fun getNickName(): String? {
        return memberService?.nickName
    }

    override fun getSid(): String? {
        return memberService?.sid
    }

    override fun getUserPicUrl(): String? {
        return memberService?.userPicUrl
    }

    override fun getVersion(): String? {
        return memberService?.version
    }

    override fun isInit(): Boolean {
        return initialized
    }

    override fun isLogin(): Boolean {
        return memberService?.isLogin ?: false
    }

    override fun isSwitching(): Boolean {
        return false
    }

    override fun login(needReLogin: Boolean) {
        // Logout happens only when the user is already logged in; login is then started in either
        // case, if the service exists.
        if (needReLogin && isLogin) {
            logout()
        }
        memberService?.login()
    }

    /**
     * Either flag logs out first. Login is started only when onlyLogout is false.
     */
    override fun login(reLogin: Boolean, onlyLogout: Boolean) {
        // For example, reLogin true with onlyLogout false logs out and then starts login, while
        // onlyLogout true logs out and returns without starting login.
        if (onlyLogout || reLogin) {
            logout()
        }
        if (onlyLogout) return
        memberService?.login()
    }

    override fun logoutForConnect(logoutCallback: (Boolean?) -> Unit) {
        memberService?.logout()
        // As in logout(isShowDialog, ...), the callback receives whether the service existed, not
        // the outcome of the logout.
        logoutCallback(memberService != null)
    }

    override fun openSNSAuthManagePage() {
        memberService?.openSNSAuthManagePage()
    }

    override fun randomAvatar(callback: IDataCallback<String>?) {
        callback?.onError("0", "not support...", null)
    }

    override fun refreshOrange() {
        hf.a_2.b("MemberDowngradeAdapter refreshOrange")
    }

    override fun saveLoginTicket(jsonObject: JSONObject?) {
        hf.a_2.b("MemberDowngradeAdapter saveLoginTicket")
    }

    override fun saveUserProfileCache(loginResult: JSONObject?) {}

    override fun setContentString(key: String?, config: String?) {
        memberService?.setContentString(key, config)
    }

    override fun showPage(context: Context?, page: JSONObject?, callback: IAccountPageCallback?) {}

    override fun switchAccount(callback: ILoginCallback?) {
        // Account switching is reported as a failure with code 0 without reaching the service.
        callback?.onLoginFailed("Not support", 0)
    }

    override fun thirdPartyLogin(oauthPlatformConfig: PassportOauthInterface.OauthPlatformConfig?, isAgree: Boolean) {}

    /**
     * The forceUpdate flag plays no part here; the call goes through the same single-argument
     * findUserProfile path.
     */
    override fun findUserProfile(forceUpdate: Boolean, callback: IDataCallback<QueryUserInfo>?) {
        findUserProfile(callback)
    }

    /**
     * The passportId argument plays no part here; the profile fetched is whatever the service
     * returns for findUserProfile.
     */
    override fun findUserProfile(passportId: String?, callback: IDataCallback<QueryUserInfo>?) {
        findUserProfile(callback)
    }
}
