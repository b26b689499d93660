/*
 * Drives a user-profile screen that shows the avatar, nickname, UID and three verification states,
 * and lets the user edit the avatar and nickname or start verification flows. Each time the
 * fragment comes to the foreground, checkUserInfo fetches a UserInfoDetail. updateView caches it
 * in infoDetail and renders it, and the click handlers later read that cache. All taps arrive
 * through one onClick, which compares the tapped view against the screen's views to pick a branch.
 * Avatar changes travel picker, then ApkInstaller.upload (photo path only), then
 * updateMemberAvatar, with a shared loading dialog that is shown first and hidden in every reply
 * callback.
 */
package com.gallafen.mall.userdetail

import account.PassportAccount
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.backpress.BackPressHelper
import app.common.BundleBuilder2
import com.gallafen.base.common.ToastUtils
import com.gallafen.base.uikit.dialog.LoadingDialog
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.base.uikit.toolbar.ItemIcon
import com.gallafen.base.uikit.toolbar.ItemSpace
import com.gallafen.base.uikit.toolbar.ItemText
import com.gallafen.base.uikit.toolbar.Toolbar
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.common.mtop.launchAndCollect
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.common.upload.OssFileUploader as ApkInstaller
import com.gallafen.mall.common.upload.UploadCallback
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.login.api.callback.SimpleCallback
import com.gallafen.mall.ui.dialog.dismissIfShowing
import com.gallafen.mall.usercenter.UserCenterApi
import com.gallafen.mall.usercenter.UserCenterDrawables
import com.gallafen.mall.usercenter.UserCenterIds
import com.gallafen.mall.usercenter.UserCenterLayouts
import com.gallafen.mall.usercenter.UserCenterResIds
import com.gallafen.mall.usercenter.api.model.UserInfoDetail
import com.gallafen.mall.zhima.api.AuthCallback
import com.gallafen.mall.zhima.api.IZhimaService
import com.gallafen.picture.api.IPictureService
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import logging.AppLog
import nav.PageRouter
import nav.createSpmAction

/**
 * Root view fragment whose layout comes from getContentLayout; onInitView wires views after that
 * layout is inflated.
 */
class UserDetailFragment : BaseBizRootViewFragment() {
    /**
     * Cached in onInitView before initView runs, because initView registers the click listener
     * through this reference and onClick matches taps against it by identity.
     */
    private var avatarIv: ImageView? = null

    /**
     * At most one dialog is tracked; showLoading replaces it and hideLoading dismisses it.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Last fetched detail, or null before the first success; doZhimaAuth and the certStatus click
     * branch read it.
     */
    private var infoDetail: UserInfoDetail? = null

    /**
     * Returns early when the view is gone, so no request starts without a view lifecycle to scope
     * it.
     */
    private fun checkUserInfo() {
        if (view == null) {
            return
        }

        // The request is collected against viewLifecycleOwner, so its callbacks are tied to the
        // view's lifecycle rather than the fragment's.
        launchAndCollect(viewLifecycleOwner, {
            MtopServiceFactory.getService(UserCenterApi::class.java).getUserInfoDetail()
        }, {
            // The login service's userInformation is only logged next to the fetched detail; the
            // screen is drawn from userInfo alone.
            onSuccess { userInfo: UserInfoDetail? ->
                val loginService: ILoginService? =
                    ServiceLocator.getService(ILoginService::class.java)
                val userInformation = loginService?.userInformation
                AppLog.info("JYM_NEW_LOGIN: check userInfo: userInfo:" + userInfo + ", " + userInformation)
                updateView(userInfo)
            }
            // A failed fetch is only logged; the views and infoDetail keep whatever the previous
            // success set.
            onFailed { code: String?, message: String? ->
                AppLog.error("JYM_NEW_LOGIN: getInfoError:" + code + ", " + message)
            }
        })
    }

    /**
     * Also reachable from outside the class (internal); a null argument clears infoDetail but
     * leaves the status views untouched.
     */
    internal fun updateView(data: UserInfoDetail?) {
        AppLog.info("JYM_NEW_LOGIN:updateView:" + data)
        infoDetail = data
        // The zhima row counts as authorized only when newZhimaAuthState is true and needUpgrade
        // is false, showing levelName or a default text when it is empty; needUpgrade true shows
        // the upgrade text even if the state is new, e.g. (true, true) gives the indicator plus
        // the upgrade label.
        if (data != null) {
            //芝麻渲染
            if (data.newZhimaAuthState && !data.needUpgrade) {
                requireView().findViewById<View>(UserCenterIds.zhimaIndicator).visibility = View.GONE
                requireView().findViewById<TextView>(UserCenterIds.zhimaStatus).text =
                    if (TextUtils.isEmpty(data.levelName)) "已授权" else data.levelName
            } else {
                requireView().findViewById<View>(UserCenterIds.zhimaIndicator).visibility = View.VISIBLE
                if (data.needUpgrade) requireView().findViewById<TextView>(UserCenterIds.zhimaStatus).text =
                    "需升级授权"
                else requireView().findViewById<TextView>(UserCenterIds.zhimaStatus).text = "未授权"
            }

            //实名
            if (data.realName) {
                // For both the realName and cert rows, a true flag hides the indicator and shows
                // the verified text; false shows the indicator and the unverified text.
                requireView().findViewById<View>(UserCenterIds.realNameIndicator).visibility = View.GONE
                requireView().findViewById<TextView>(UserCenterIds.realNameStatus).text = "已认证"
            } else {
                requireView().findViewById<View>(UserCenterIds.realNameIndicator).visibility = View.VISIBLE
                requireView().findViewById<TextView>(UserCenterIds.realNameStatus).text = "未认证"
            }

            //认证
            if (data.cert) {
                requireView().findViewById<View>(UserCenterIds.certIndicator).visibility = View.GONE
                requireView().findViewById<TextView>(UserCenterIds.certStatus).text = "已认证"
            } else {
                requireView().findViewById<View>(UserCenterIds.certIndicator).visibility = View.VISIBLE
                requireView().findViewById<TextView>(UserCenterIds.certStatus).text = "未认证"
            }
        }

        // Runs even for null data; updateInfo then skips both the avatar and the nickname.
        updateInfo(data?.avatar, data?.name)
    }

    /**
     * Order matters: avatarIv must be assigned before initView, otherwise the avatar gets no
     * listener.
     */
    override fun onInitView(root: View) {
        avatarIv = root.findViewById(UserCenterIds.avatarImage)
        initToolbar()
        initView()

        requireView().findViewById<RelativeLayout>(UserCenterIds.hiddenEntryLayout).visibility = View.GONE
    }

    /**
     * The first click event is logged on every tap, even when infoDetail is still null and nothing
     * else happens.
     */
    private fun doZhimaAuth() {
        BizLogBuilder.createClickWithName("click")
            .setPageInfo(generateCurrentSpm("zhima", "0"), this).commit2()

        // An unchecked cast; the activity is passed to both zhima service calls.
        val activity = getActivity() as FragmentActivity
        if (infoDetail != null) {
            // Same rule as the render in updateView: start a new authorization when the state is
            // not new or an upgrade is needed, otherwise open the existing authorization page.
            if (!infoDetail!!.newZhimaAuthState || infoDetail!!.needUpgrade) {
                BizLogBuilder.createClickWithName("click")
                    .setPageInfo(generateCurrentSpm("zhima_togive", "0"), this).commit2()
                // 发起新授权
                val successUri = PageRouter.getUserDetailPage().toUri(
                    BundleBuilder2()
                        .putInt(Navigation.KEY_LAUNCH_MODE, 2)
                        .putString("result", "success").bundle
                ).toString()
                // The success and cancel URIs both target this page with the same launch mode and
                // differ only in their result extra; the service receives cancelUri before
                // successUri.
                val cancelUri = PageRouter.getUserDetailPage().toUri(
                    BundleBuilder2()
                        .putInt(Navigation.KEY_LAUNCH_MODE, 2)
                        .putString("result", "cancel").bundle
                ).toString()
                val zhimaService = ServiceLocator.getService(
                    IZhimaService::class.java
                )
                zhimaService?.startZhimaAuthV3(activity, cancelUri, successUri)
            } else {
                BizLogBuilder.createClickWithName("click")
                    .setPageInfo(generateCurrentSpm("zhima_tolook", "0"), this).commit2()
                // 已授权，打开新页面
                val zhimaService = ServiceLocator.getService(
                    IZhimaService::class.java
                )
                // Opens the existing-authorization page for the current UID; only a success reply
                // is logged, and the fragment's state is not changed.
                zhimaService?.openZhimaAuthV3Page(
                    activity,
                    UserLoginHelper.uid,
                    object : AuthCallback {
                        override fun onSuccess(data: Map<String, String>) {
                            BizLogBuilder.createClickWithName("click")
                                .setPageInfo(generateCurrentSpm("zhima_tocheck", "0"), this@UserDetailFragment)
                                .commit2()
                        }

                        override fun onFailed(errorCode: String, errorMessage: String) {}
                    })
            }
        }
    }

    /**
     * Dismisses any previous dialog first so that replacing the reference leaves no dialog on
     * screen; nothing is shown when the fragment has no activity.
     */
    private fun showLoading() {
        hideLoading()

        if (activity != null) {
            loadingDialog = LoadingDialog(activity!!)
            loadingDialog!!.setMessage("上传中")
            loadingDialog!!.show()
        }
    }

    private fun hideLoading() {
        if (loadingDialog != null) {
            loadingDialog!!.dismissIfShowing()
        }
    }

    /**
     * Only the first selected path is uploaded; a null, empty or blank-first list shows a toast
     * and never shows the dialog.
     */
    private fun uploadAvatar(result: ArrayList<String>?) {
        if (result == null
            || result.isEmpty()
            || TextUtils.isEmpty(result[0])
        ) {
            ToastUtils.showToastMessage("未选中图片")
            return
        }

        showLoading()
        val filePath = result[0]
        AppLog.info("JYM_NEW_LOGIN: uploadAvatar:$filePath")

        BizLogBuilder.createTech("upload_start").commit2()
        // Progress callbacks only log; success passes the returned URL to updateMemberAvatar,
        // which later hides the dialog, while failure hides it right away.
        ApkInstaller.upload(filePath, object : UploadCallback {
            override fun onUploadSuccess(file: String?, url: String?, code: Long) {
                AppLog.info("JYM_NEW_LOGIN: uploadAvatar onSuccess:$file, $url, $code")
                updateMemberAvatar(url)
            }

            override fun onUploadFailure(file: String?, throwable: Throwable?) {
                AppLog.info("JYM_NEW_LOGIN: uploadAvatar onFail:$file, $throwable")
                hideLoading()
                BizLogBuilder.createTech("upload_failed")
                    .addArg("message", throwable?.message).commit2()
            }

            override fun onUploadProgress(file: String?, progress: Long, total: Long) {
                AppLog.info("JYM_NEW_LOGIN: uploadAvatar onProgress:$file, $progress, $total")
            }
        })
    }

    /**
     * Callers show the loading dialog before calling; with a null url no request is made and this
     * method does not hide the dialog.
     */
    private fun updateMemberAvatar(url: String?) {
        if (url != null) {
            val loginService = ServiceLocator.getService(
                ILoginService::class.java
            )
            loginService?.updateUserPicUrl(url, object : SimpleCallback<Int?> {
                override fun onSuccess(checkStatus: Int?) {
                    // Status 2 is the only case that redraws the avatar with the new url; 1 and 3
                    // show their toasts but keep the old image, and any other value, null
                    // included, shows the failure toast.
                    when (checkStatus) {
                        2 -> {
                            ToastUtils.showToastMessage("头像更新成功")
                            updateInfo(url, null)
                            BizLogBuilder.createTech("upload_success").commit2()
                        }

                        1 -> {
                            ToastUtils.showToastMessage("头像更新成功，等待审核")
                            BizLogBuilder.createTech("upload_success")
                                .addArg("code", "auditing")
                                .addArg("message", "审核中").commit2()
                        }

                        3 -> {
                            ToastUtils.showToastMessage("头像审核不通过")
                            BizLogBuilder.createTech("upload_success")
                                .addArg("code", "delete")
                                .addArg("message", "审核失败").commit2()
                        }

                        else -> ToastUtils.showToastMessage("头像更新失败")
                    }

                    // Hides the dialog after each status branch, including the fallback.
                    hideLoading()
                }

                // The server's message is preferred in the toast, with a fixed fallback text when
                // it is null.
                override fun onFailed(errorCode: String?, errorMessage: String?) {
                    ToastUtils.showToastMessage(errorMessage ?: "头像更新失败")
                    hideLoading()
                    BizLogBuilder.createTech("upload_failed").addArg("code", errorCode)
                        .addArg("message", errorMessage).commit2()
                }
            })
        }
    }


    override fun getContentLayout(): Int = UserCenterLayouts.fragmentUserDetail

    /**
     * Builds the bar as back icon, space, title, space, then an icon item with resource 0 and no
     * action; the back icon delegates to BackPressHelper.
     */
    private fun initToolbar() {
        val toolbar = UserCenterIds.toolbar
        requireView().findViewById<Toolbar>(toolbar)
            .addItem(ItemIcon(context, UserCenterDrawables.iconBack) { //返回
                BackPressHelper.tryGoBack()
            }).addItem(ItemSpace(context)).addItem(ItemText(context, "个人资料"))
            .addItem(ItemSpace(context)).addItem(ItemIcon(context, 0, null))

        requireView().findViewById<Toolbar>(toolbar)
            .setBackgroundResource(UserCenterResIds.RES_BAR_ID_4)
        // The UID comes from UserLoginHelper, not from the fetched detail, so it appears before
        // any fetch returns.
        requireView().findViewById<TextView>(UserCenterIds.uidText).text = UserLoginHelper.uid

        val copy =
            requireView().findViewById<TextView>(UserCenterIds.copyUid)
        if (copy != null) {
            // Copies the same UID to the clipboard under the label "text" and logs the click with
            // the "uid" spm.
            copy.setOnClickListener {
                val cm = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val mClipData = ClipData.newPlainText("text", UserLoginHelper.uid)
                cm.setPrimaryClip(mClipData)

                BizLogBuilder.createClick()
                    .setPageInfo(generateCurrentSpm("uid"), this).commit2()
                ToastUtils.showToastMessage("复制成功!")
            }
        }
    }

    /**
     * Each argument is applied only when non-null, so callers can update just one field, as the
     * nickname result and the status-2 avatar update do.
     */
    private fun updateInfo(avatar: String?, name: String?) {
        if (avatar != null) {
            // Loads with a placeholder while loading and crops the image to a circle.
            ImageUtils.displayImageWithOptions(
                avatarIv,
                avatar,
                ImageUtils.getDefaultOptions().setLoadingResId(UserCenterDrawables.avatarPlaceholder)
                    .setCircleCrop(true)
            )
        }

        if (name != null) {
            requireView().findViewById<TextView>(UserCenterIds.nicknameText).text = name
        }
    }

    /**
     * The fragment itself is the listener for all five views, so onClick must tell them apart.
     */
    private fun initView() {
        requireView().findViewById<TextView>(UserCenterIds.realNameStatus).setOnClickListener(this)
        requireView().findViewById<TextView>(UserCenterIds.nicknameText).setOnClickListener(this)
        requireView().findViewById<TextView>(UserCenterIds.zhimaStatus).setOnClickListener(this)
        requireView().findViewById<TextView>(UserCenterIds.certStatus).setOnClickListener(this)

        if (avatarIv != null) {
            avatarIv!!.setOnClickListener(this)
        }
    }

    /**
     * Incoming bundles, such as the zhima result URIs that target this page, are only logged here.
     */
    override fun onNewIntent(data: Bundle?) {
        super.onNewIntent(data)
        AppLog.info("OnNewIntent:$data")
    }

    /**
     * Refetches on every return to the foreground, so changes made on other pages show up without
     * extra handling.
     */
    override fun onForeground() {
        super.onForeground()
        checkUserInfo()
    }

    override fun getBizLogPageName(): String = "personal_data"

    /**
     * Views are compared by identity with ===, each looked up again from the root view on every
     * click.
     */
    override fun onClick(v: View?) {
        if (v === requireView().findViewById<View>(UserCenterIds.zhimaStatus)) {
            doZhimaAuth()
        } else if (v === requireView().findViewById<View>(UserCenterIds.realNameStatus)) {
            // 实名状态点击不做处理
        } else if (v === requireView().findViewById<View>(UserCenterIds.certStatus)) {
            // 跳转认证页面
            if (infoDetail != null && infoDetail!!.realNamePageUrl != null) {
                // When the fetched detail carries realNamePageUrl, the certStatus tap opens that
                // URL with fullscreen on and refresh off; otherwise it falls back to the routed
                // cert page with the "authentication" spm.
                Navigation.jumpTo(
                    infoDetail!!.realNamePageUrl,
                    BundleBuilder2().putBoolean("fullscreen", true).putBoolean("refresh", false)
                        .bundle
                )
            } else {
                PageRouter.getAliCertPage().createSpmAction(
                    this,
                    "authentication"
                ).jumpTo()
            }
        } else if (v === requireView().findViewById<View>(UserCenterIds.nicknameText)) {
            // Sends the current nickname text under "data"; the reply's KEY_NICKNAME updates only
            // the name, and a null result or key leaves it as it is.
            val action =
                PageRouter.getChangeNicknamePage()
            val bundle = Bundle()
            bundle.putString(
                "data",
                requireView().findViewById<TextView>(UserCenterIds.nicknameText).text.toString()
            )
            action.toAction(bundle).setResultListener(object : IResultListener() {
                override fun onResult(result: Bundle?) {
                    updateInfo(null, result?.getString("KEY_NICKNAME"))
                }
            }).jumpTo()
        } else if (v === avatarIv) {
            // Two avatar paths: when isDowngrade is true the photo picker returns one local path
            // that is uploaded first; otherwise SelectAvatarFragment returns a value that goes
            // straight to updateMemberAvatar with no upload.
            if (PassportAccount.getInstance().isDowngrade()) {
                //  仅限单选
                val service = ServiceLocator.getService(IPictureService::class.java)
                // Asks for a single photo; the third argument evaluates to 52428800, and the paths
                // come back under extra_result_selection_path.
                service?.selectPhotos(requireActivity(), 1, 50 * 1024 * 1024, object : IResultListener() {
                    override fun onResult(result: Bundle?) {
                        if (result != null) {
                            val currentAvatar =
                                result.getStringArrayList("extra_result_selection_path")
                            uploadAvatar(currentAvatar)
                        }
                    }
                })
            } else {
                GundamxFramework.getInstance().environment.startFragmentForResult(
                    SelectAvatarFragment::class.java.name,
                    BundleBuilder2().bundle, object : IResultListener() {
                        override fun onResult(result: Bundle?) {
                            if (result != null) {
                                val currentAvatar = result.getString("currentAvatar")
                                if (currentAvatar != null && currentAvatar.isNotEmpty()) {
                                    // The dialog is shown here because this path skips
                                    // uploadAvatar, which would otherwise have shown it; an empty
                                    // or missing currentAvatar does nothing.
                                    showLoading()
                                    updateMemberAvatar(currentAvatar)
                                }
                            }
                        }
                    })
            }
        }
    }
}
