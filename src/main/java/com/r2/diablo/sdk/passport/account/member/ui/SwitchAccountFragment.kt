/*
 * Shows previously logged-in accounts and lets the user switch to one, delete accounts in a manage
 * mode, or open the add-account flow. SwitchAccountViewModel's history LiveData fills
 * AccountHistoryAdapter. Row clicks go to HistoryItemClickListener, which calls back here for
 * manage-mode updates and login. Login results come back through autoLoginLive, and a local
 * login-success broadcast refreshes the list and closes the page. The passportId recorded at
 * creation is compared with the login ticket at destruction to decide what goes into the result
 * bundle.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.core.ktx.toQueryInfo as toQueryUserInfo
import com.r2.diablo.sdk.passport.account.core.ui.PassportBaseFragment
import com.r2.diablo.sdk.passport.account.core.util.getStatusBarHeight
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible
import com.r2.diablo.sdk.passport.account.core.util.setVisibleIf
import com.r2.diablo.sdk.passport.account.member.DrawableResources
import com.r2.diablo.sdk.passport.account.member.LayoutIds
import com.r2.diablo.sdk.passport.account.member.MemberConstants
import com.r2.diablo.sdk.passport.account.member.ViewIds
import com.r2.diablo.sdk.passport.account.member.entity.AccountHistory
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account.member.style.SwitchAccountDividerItemDecoration
import com.r2.diablo.sdk.passport.account.member.ui.adapter.AccountHistoryAdapter
import com.r2.diablo.sdk.passport.account.member.utils.SwitchAccountSessionUtils
import com.r2.diablo.sdk.passport.account.member.viewmodel.SwitchAccountViewModel
import com.r2.diablo.sdk.tracker.annotation.PageName
import com.gallafen.base.uikit.dialog.LoadingDialog
import passport.PassportTrack
import passport.support.ThemeUtils

@PageName("switch_account")
class SwitchAccountFragment : PassportBaseFragment() {

    private var historyRv: RecyclerView? = null
    private var tvManager: TextView? = null
    private var ivBack: ImageView? = null
    private var llAddAccount: View? = null
    /**
     * True while the list is in delete mode. Only isShowManagerUI changes it.
     */
    private var isManager = false

    private var tvTitle: TextView? = null


    private val switchViewModel by viewModels<SwitchAccountViewModel>()

    private val loadingDialog: Dialog by lazy {
        createLoadingDialog()
    }

    /**
     * Created on first use, with a click listener that holds both this adapter and the fragment.
     */
    private val historyAdapter by lazy {
        AccountHistoryAdapter(requireContext()).apply {
            setOnItemClickListener(HistoryItemClickListener(this, this@SwitchAccountFragment))
        }
    }

    /**
     * Handed to setResult in onCreateView and filled only in onDestroy, when the logged-in account
     * has changed.
     */
    private val resultBundle by lazy { Bundle() }

    /**
     * passportId of the user logged in when the fragment was created, or empty if there was none.
     */
    private var lastLoginUserPassportId = ""

    // 登录session的位置
    var onLoginSessionPosition = -1


    /**
     * 初始化历史账号列表
     */
    private fun initHistoryRv(v: View) {
        // The loading dialog is shown before the history request, and the observer below hides it
        // once a list arrives.
        switchViewModel.showLoading(true)
        historyRv?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            val itemDecoration = SwitchAccountDividerItemDecoration(requireContext(), DrawableResources.divider)
            addItemDecoration(itemDecoration)
            adapter = historyAdapter
        }

        switchViewModel.accountHistoryLive.observe(this.viewLifecycleOwner, object : Observer<Pair<List<AccountHistory>, Int>> {
            override fun onChanged(t: Pair<List<AccountHistory>, Int>) {
                updateManagerStyle(t!!.first)
                // The list is copied into a mutable list and passed to the adapter together with
                // the pair's Int.
                historyAdapter.setAccountHistoryList(t.first.toMutableList(), t.second)
                switchViewModel.showLoading(false)
            }
        })
        switchViewModel.getAccountHistory()
    }


    private fun initView(view: View) {
        view.findViewById<View>(ViewIds.statusBar).let {
            // Sizes the placeholder view to the real status bar height.
            it.layoutParams.height = it.context.getStatusBarHeight()
        }
        historyRv = view.findViewById(ViewIds.historyRecycler)
        tvManager = view.findViewById<TextView>(ViewIds.manage).apply {
            setOnClickListener {
                toggleManagerUI()
            }
        }

        ivBack = view.findViewById<ImageView>(ViewIds.back).apply {
            setOnClickListener {
                onBackPressed()
            }
        }

        llAddAccount = view.findViewById<View>(ViewIds.addAccount).apply {
            setOnClickListener {
                val spmc = "add_account"
                switchClickBizLog(spmc)
                val buddle = Bundle()
                buddle.putString("scene_type", "switch_login")
                PassportEntry.navigation(MainLoginFragment::class.java, buddle)
            }
        }

        tvTitle = view.findViewById(ViewIds.title)

        // Unregistering first keeps the receiver to a single registration if initView runs again
        // for a recreated view.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mLoginReceiver)
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(mLoginReceiver, IntentFilter("notification_login_success"))

    }

    /**
     * Delete mode hides back navigation and the add-account entry and switches the button and
     * title texts. Normal mode restores them. Every row is then rebound so the adapter's new mode
     * shows.
     */
    internal fun isShowManagerUI(isShow: Boolean) {
        if (isShow) {
            isManager = true
            ivBack?.setGone()
            tvManager?.text = getString(MemberConstants.manageDone)
            tvTitle?.text = getString(MemberConstants.manageTitle)
            historyAdapter.setDeleteMode(isManager)
            llAddAccount?.setGone()
        } else {
            isManager = false
            ivBack?.setVisible()
            tvManager?.text = getString(MemberConstants.manageText)
            tvTitle?.text = getString(MemberConstants.switchAccountTitle)
            historyAdapter.setDeleteMode(isManager)
            llAddAccount?.setVisible()
        }
        historyAdapter.notifyDataSetChanged()
    }

    private fun observerViewModel() {
        // A non-null account is added to the list and the page closes. A null one with a valid
        // pending row position removes that row's stored session and list entry, and then the
        // manage control is recomputed.
        switchViewModel.autoLoginLive.observe(viewLifecycleOwner, object : Observer<AccountHistory?> {
            override fun onChanged(t: AccountHistory?) {
                // 从点击列表进入的切换
                if (t != null) {
                    historyAdapter.addData(t)
                    onBackPressed()
                } else if (onLoginSessionPosition != -1 && onLoginSessionPosition < historyAdapter.getData().size) {
                    // 登录之前点击了列表切换
                    val accountHistory = historyAdapter.getData()[onLoginSessionPosition]
                    SwitchAccountSessionUtils.removeSession(accountHistory.passportId ?: "")
                    historyAdapter.removeDataByIndex(onLoginSessionPosition)
                    updateManagerStyle(historyAdapter.getData())
                }
                // The pending position is cleared on every result, so a later result never reuses
                // it.
                onLoginSessionPosition = -1
            }
        })
        switchViewModel.toastLive.observe(viewLifecycleOwner, ToastObserver)
        switchViewModel.showLoadingLive.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                // true shows the lazily created loading dialog, and false dismisses it.
                if (t!!) {
                    loadingDialog.show()
                } else {
                    loadingDialog.dismiss()
                }
            }
        })
    }

    private fun toggleManagerUI() {
        val newState = !isManager
        isShowManagerUI(newState)
        // 埋点
        if (newState) {
            // Only entering manage mode is tracked, not leaving it.
            switchClickBizLog("manage")
        }
    }


    /**
     * Sets the manage control's visibility from the list. It is hidden for no rows and shown for
     * two or more. For exactly one row it is shown only when that row's passportId differs from
     * the current login ticket's, so a single row for the logged-in account hides it.
     */
    internal fun updateManagerStyle(list: List<AccountHistory>) {
        when (list.size) {
            0 -> {
                tvManager?.setGone()
            }
            1 -> {
                val ticket = MainLoginService.instanceLazy.getLoginTicket()
                val lastPassportId = ticket?.getUserBasicInfo()?.passportId
                tvManager?.setVisibleIf(list[0].passportId != lastPassportId)
            }
            else -> {
                tvManager?.setVisible()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs a page view tagged with the switch-login scene each time the fragment is created.
        PassportStatLogger.buildLog("login_page")
            .addParam("a10", "switch_login")
            .commitAsync()
        val lastUserInfo = MainLoginService.instanceLazy.getUserBasicInfo()
        // Recorded here so onDestroy can tell whether a different account is logged in when the
        // page goes away.
        lastLoginUserPassportId = lastUserInfo?.passportId ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setResult(resultBundle)
        return inflater.inflate(LayoutIds.switchAccount, container, false).apply {
            initView(this)
            observerViewModel()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val ticket = MainLoginService.instanceLazy.getLoginTicket()
        val loginFinish = ticket?.toQueryUserInfo()
        // Example: if A was logged in at creation and B at destruction, B's query info is stored
        // under USER_INFO. If nobody was logged in at creation, nothing is stored. If there is no
        // ticket, null is stored.
        if (lastLoginUserPassportId.isNotEmpty() && loginFinish?.passportId != lastLoginUserPassportId) {
            resultBundle.putSerializable(USER_INFO, loginFinish)
        }
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mLoginReceiver)
    }

    /**
     * On a login-success broadcast, reloads the history and posts back navigation to the view's
     * queue so it runs after the current message. Nothing is posted once the view is gone.
     */
    private val mLoginReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            switchViewModel.getAccountHistory()
            view?.post(object : Runnable {
                override fun run() {
                    onBackPressed()
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initHistoryRv(view)

    }

    internal fun autoLogin(loginRespDTO: LoginRespDTO?) {
        // Passes the stored session, which may be null, to the ViewModel's login.
        switchViewModel.changeLogin(loginRespDTO)
    }


    private fun createLoadingDialog(): Dialog {
        return LoadingDialog(ThemeUtils.getThemeContext(this))
    }

    companion object {

        /**
         * Result-bundle key for the user info that onDestroy stores.
         */
        const val USER_INFO = "userInfo"
    }

    /**
     * 切换账号页点击埋点
     */
    internal fun switchClickBizLog(spmc: String, spmd: String = "") {
        // Reports a widget click on the switch_account page. spmc names the control, and spmd
        // stays empty unless given.
        PassportTrack.build(
            "switch_account",
            spmc,
            spmd,
        ).commitToWidgetClick()
    }

    override fun getHostActivity(): Class<*>? {
        // Returns null, so no host activity class is named for this fragment.
        return null
    }
}
