/*
 * Backs the switch-account screen. It turns stored sessions into AccountHistory rows with the
 * current account first, switches the login through MainLoginService, and reports results through
 * four LiveData fields that the UI observes. getAccountHistory fills accountHistoryLive.
 * changeLogin takes one stored LoginRespDTO, logs a login_begin and login_end pair plus a
 * switch_account result event, and posts to autoLoginLive and toastLive. Both run in
 * viewModelScope and publish only with postValue. Each guarded member first asks InstrumentAPI
 * whether surgeonFlag supports its id; if it does, the call goes to surgeonFlag instead of the
 * body.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.core.ktx.getErrorCode as resultErrorCode
import com.r2.diablo.sdk.passport.account.core.ktx.getErrorMessage as resultErrorMessage
import com.r2.diablo.sdk.passport.account.core.ktx.isResultSuccess
import com.r2.diablo.sdk.passport.account.member.entity.AccountHistory
import com.r2.diablo.sdk.passport.account.member.repository.LoginRepository
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account.member.utils.SwitchAccountSessionUtils
import passport.support.isGameManagerApp
import kotlinx.coroutines.launch
import passport.PassportTrack

class SwitchAccountViewModel : ViewModel() {

    companion object {
        /**
         * Shared by all instances; every guarded member checks it before running its own body.
         */
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }

    /**
     * Holds the rows and the index to select: 0 when the logged-in account is among them,
     * otherwise -1.
     */
    val accountHistoryLive = MutableLiveData<Pair<List<AccountHistory>, Int>>()
        get() {
            if (InstrumentAPI.support(surgeonFlag, "1094826579")) {
                @Suppress("UNCHECKED_CAST")
                return surgeonFlag?.`surgeon$dispatch`("1094826579", arrayOf<Any?>(this)) as MutableLiveData<Pair<List<AccountHistory>, Int>>
            }
            return field
        }

    /**
     * Carries the account a switch produced, or null on any failure, so observers must treat null
     * as failure.
     */
    val autoLoginLive = MutableLiveData<AccountHistory?>()
        get() {
            if (InstrumentAPI.support(surgeonFlag, "-1255985788")) {
                @Suppress("UNCHECKED_CAST")
                return surgeonFlag?.`surgeon$dispatch`("-1255985788", arrayOf<Any?>(this)) as MutableLiveData<AccountHistory?>
            }
            return field
        }

    /**
     * Holds the text to show: 登录成功 on success, and on failure 登录失败 alone or followed by the
     * server's msg.
     */
    val toastLive = MutableLiveData<String?>()
        get() {
            if (InstrumentAPI.support(surgeonFlag, "-1237435407")) {
                @Suppress("UNCHECKED_CAST")
                return surgeonFlag?.`surgeon$dispatch`("-1237435407", arrayOf<Any?>(this)) as MutableLiveData<String?>
            }
            return field
        }

    /**
     * Set only through showLoading.
     */
    val showLoadingLive = MutableLiveData<Boolean>()
        get() {
            if (InstrumentAPI.support(surgeonFlag, "-988285943")) {
                @Suppress("UNCHECKED_CAST")
                return surgeonFlag?.`surgeon$dispatch`("-988285943", arrayOf<Any?>(this)) as MutableLiveData<Boolean>
            }
            return field
        }

    private val repository by lazy { LoginRepository() }

    /**
     * Resolved on first use by changeLogin; getAccountHistory calls getInstanceLazy directly
     * instead.
     */
    private val mainLoginService  by lazy { MainLoginService.getInstanceLazy() }

    /**
     * Builds the recent-login line for one account, only in the game manager app; elsewhere it
     * returns an empty string. Names are joined with a full-width comma, e.g. [A, B] gives
     * 最近登录：A，B, while null or empty gives 最近登录：无.
     */
    private fun getPlayGameContent(lastPlayGames: List<String>?): String {
        if (InstrumentAPI.support(surgeonFlag, "1612603980")) {
            return surgeonFlag?.`surgeon$dispatch`("1612603980", arrayOf< Any?>(this, lastPlayGames)) as String
        }
        if (!isGameManagerApp()) {
            return ""
        }
        //最近玩游戏显示逻辑
        val content: String
        if (lastPlayGames == null || lastPlayGames.isEmpty()) {
            content = "最近登录：无"
        } else {
            val gameNameBuilder = StringBuilder()
            gameNameBuilder.append("最近登录：")
            for (ii in lastPlayGames.indices) {
                gameNameBuilder.append(lastPlayGames[ii])
                // Puts the separator only between names, so none follows the last one.
                if (ii < lastPlayGames.size - 1) {
                    gameNameBuilder.append("，")
                }
            }
            content = gameNameBuilder.toString()
        }
        return content
    }

    /**
     * Commits a switch_account change result event. error_code and error_msg are added only on
     * failure, so a success event carries an empty map.
     */
    private fun switchBizLog(success: Boolean, errCode: String? = "", errMsg: String? = "") {
        if (InstrumentAPI.support(surgeonFlag, "-534621939")) {
            surgeonFlag?.`surgeon$dispatch`("-534621939", arrayOf< Any?>(this, success,errCode,errMsg))
            return
        }
        PassportTrack.build("switch_account", "change", "result", result = success).add(
            LinkedHashMap<String, String?>().apply {
                if (!success) {
                    put("error_code", errCode)
                    put("error_msg", errMsg)
                }
            }
        ).commitToCustom()
    }

    /**
     * A null session fails at once with no network call. Otherwise the switch runs in
     * viewModelScope and uses changeLoginMigrate when the session is marked isMigrate.
     */
    fun changeLogin(loginRespDTO: LoginRespDTO?) {
        if (InstrumentAPI.support(surgeonFlag, "10271344")) {
            surgeonFlag?.`surgeon$dispatch`("10271344", arrayOf< Any?>(this, loginRespDTO))
            return
        }
        // login_begin is logged before the null check, so every attempt, including the null case,
        // is paired with a login_end.
        PassportStatLogger.buildLog(
            "login_begin",
            success = true,
            type = "CHANGE_LOGIN"
        ).addParam(
            "a10",
            "switch_login"
        ).commitAsyncTimed()
        if (loginRespDTO == null) {
            autoLoginLive.postValue(null)
            toastLive.postValue("登录失败")
            PassportStatLogger.buildLog(
                "login_end",
                "USER_INFO_FAILED_LOCAL_RESULT_NULL",
                "客户端本地session为空",
                false,
                "CHANGE_LOGIN"
            ).addParam(
                "a10",
                "switch_login"
            ).commitAsyncTimed()
            switchBizLog(false, "USER_INFO_FAILED_LOCAL_RESULT_NULL","客户端本地session为空")

            return
        }
        viewModelScope.launch {
            val loginRespResp = if (loginRespDTO.isMigrate){
                mainLoginService.changeLoginMigrate(loginRespDTO)
            }else{
                mainLoginService.changeLogin(loginRespDTO)
            }
            // Success also needs body data; a successful result with null data falls through to
            // the failure path below.
            if (loginRespResp.isResultSuccess()) {
                val loginRespDTOn = loginRespResp?.body()?.data
                if (loginRespDTOn != null) {
                    val account = AccountHistory()
                    // Missing user fields become empty strings, so the posted account never has
                    // null text fields.
                    account.passportId = loginRespDTOn.userBasicInfo?.passportId ?: ""
                    account.nickName = loginRespDTOn.userBasicInfo?.nickName ?: ""
                    account.phoneNumber = loginRespDTOn.userBasicInfo?.mobile ?: ""
                    account.headIconUrl = loginRespDTOn.userBasicInfo?.avatar ?: ""
                    autoLoginLive.postValue(account)
                    toastLive.postValue("登录成功")
                    PassportStatLogger.buildLog(
                        "login_end",
                        success = true,
                        type = "CHANGE_LOGIN"
                    ).addParam(
                        "a10",
                        "switch_login"
                    ).commitAsyncTimed()
                    switchBizLog(true)
                    // Leaves early, so the failure block below runs only when the result failed or
                    // had no data.
                    return@launch
                }

            }
            autoLoginLive.postValue(null)
            // Logging takes the result's error code and message, while the toast uses body msg;
            // the two may differ.
            val errorCode = loginRespResp.resultErrorCode()
            val errorMessage = loginRespResp.resultErrorMessage()
            val tempErrorMessage = loginRespResp?.body()?.msg
            // For example, a body msg X gives the toast 登录失败：X, and a null or empty msg gives
            // plain 登录失败.
            val errorToast = if (tempErrorMessage.isNullOrEmpty()) "登录失败" else "登录失败：$tempErrorMessage"
            PassportStatLogger.buildLog(
                "login_end",
                errorCode,
                errorMessage,
                false,
                "CHANGE_LOGIN"
            ).addParam(
                "a10",
                "switch_login"
            ).commitAsyncTimed()
            switchBizLog(false, errorCode, errorMessage)
            toastLive.postValue(errorToast)
        }
    }

    /**
     * Loads stored sessions and posts them as rows. The current account is found by matching each
     * passportId against the login ticket's passportId.
     */
    fun getAccountHistory() {
        if (InstrumentAPI.support(surgeonFlag, "900325549")) {
            surgeonFlag?.`surgeon$dispatch`("900325549", arrayOf< Any?>(this))
            return
        }
        viewModelScope.launch {
            val list = SwitchAccountSessionUtils.loadSessions()
            val accountList = arrayListOf<AccountHistory>()
            val currentAId = MainLoginService.getInstanceLazy().getLoginTicket()?.userBasicInfo?.passportId
            // Stays -1 when no one is logged in or the current account has no stored session.
            var selectIndex = -1
            list.forEachIndexed { index, itemLoginRespDTO ->
                val account = AccountHistory()
                account.passportId = itemLoginRespDTO.userBasicInfo?.passportId ?: ""
                account.nickName = itemLoginRespDTO.userBasicInfo?.nickName ?: ""
                account.phoneNumber = itemLoginRespDTO.userBasicInfo?.mobile ?: ""
                account.headIconUrl = itemLoginRespDTO.userBasicInfo?.avatar ?: ""
                // Migrated sessions in the game manager app show their tips text in place of the
                // game list.
                account.lastPlayGames =  when{
                    itemLoginRespDTO.isMigrate && isGameManagerApp() ->itemLoginRespDTO.tips
                    else ->getPlayGameContent(itemLoginRespDTO.recentLoginGames)
                }
                // the currently logged-in account is moved to the top and selected
                if (currentAId!=null&&account.passportId == currentAId) {
                    // For example, with sessions A, B, C and B current, the list becomes B, A, C
                    // with index 0.
                    accountList.add(0, account)
                    selectIndex = 0
                }else{
                    accountList.add(account)
                }

            }

            // Posted once, after all rows are built, so observers never see a partial list.
            accountHistoryLive.postValue(Pair(accountList, selectIndex))
        }
    }

    /**
     * Uses postValue rather than setValue, so it may be called off the main thread. Two posts
     * before the main thread runs deliver only the later value.
     */
    fun showLoading(isVisibility: Boolean) {
        if (InstrumentAPI.support(surgeonFlag, "258693097")) {
            surgeonFlag?.`surgeon$dispatch`("258693097", arrayOf< Any?>(this, isVisibility))
            return
        }
        showLoadingLive.postValue(isVisibility)
    }
}
