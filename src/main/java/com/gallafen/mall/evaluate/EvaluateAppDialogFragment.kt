/*
 * Shows a rating prompt dialog and sends the user either to an in-app feedback web page or to an
 * app store rating page picked by device brand. onCreateDialog parses the "evaluate" JSON argument
 * into an EvaluateDTO, and createVOEvaluateView fills the layout from it and wires the buttons.
 * The comment button leads to gotoMarket and the feedback link to gotoFeedbackCenter; both first
 * call saveEvaluateTime and record results in GlobalContext storage. Every show and click event
 * goes through createStatBuilder, which uses spmB as the page segment.
 */
package com.gallafen.mall.evaluate

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.GlobalContext
import app.common.BundleBuilder2
import com.gallafen.base.common.DeviceInfoHelper
import com.gallafen.base.common.PackageInstallChecker
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.usercenter.UserCenterIds
import com.gallafen.mall.usercenter.UserCenterResId
import com.gallafen.mall.usercenter.UserCenterStyles
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.library.base.util.ChannelUtil
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.arch.library.base.util.ToastUtils
import keyboard.BaseDialog
import id.HostConfig
import app.navigation.NavigationPageTypes

class EvaluateAppDialogFragment : BaseWindowDialogFragment() {
    /**
     * Page segment sent with every stat event; createStatBuilder puts it ahead of the caller's
     * spmC and a fixed "0".
     */
    private var spmB = "comment_toast"

    /**
     * Picks a show or click event from isShow and always attaches the same three DTO fields, which
     * are null when the DTO is null. The builder comes back uncommitted, so gotoFeedbackCenter can
     * add "num" before calling commit.
     */
    private fun createStatBuilder(spmC: String, evaluateDTO: EvaluateDTO?, isShow: Boolean): BizLogBuilder {
        val builder = if (isShow) BizLogBuilder.createShow() else BizLogBuilder.createClick()
        builder.setPageCode(spmB, spmC, "0")
            .addArg("game_id", evaluateDTO?.gameId)
            .addArg("goods_id", evaluateDTO?.goodsId)
            .addArg("scene", evaluateDTO?.scene)
        return builder
    }

    /**
     * The show event is committed each time this runs, so once per onCreateDialog. The layout is
     * inflated with no parent, so its root layout params are not applied here.
     */
    private fun createVOEvaluateView(evaluateDTO: EvaluateDTO?): View {
        // 评价界面埋点
        createStatBuilder("toast", evaluateDTO, true).commit()
        // 评价界面
        val inflate = LayoutInflater.from(activity)
            .inflate(UserCenterResId.dialog_app_ov_evaluate, null)
        val title = inflate.findViewById<TextView>(UserCenterIds.evaluate_title)
        val desc = inflate.findViewById<TextView>(UserCenterIds.evaluate_desc)
        // Unlike the close icon, this lookup has no null check, so the layout must contain
        // btn_comment. The dialog is dismissed before logging and leaving for the store.
        inflate.findViewById<ButtonView>(UserCenterIds.btn_comment)
            .setOnClickListener {
                dismiss()
                createStatBuilder("comment_button", evaluateDTO, false).commit()
                //记录本次选择为去应用市场评分
                GlobalContext.getInstance().storage.put("evaluate_last_type", 2)
                //进行去应用市场评价
                gotoMarket(evaluateDTO, null)
            }
        // Falls back to built-in text when the DTO failed to parse or the field is null; an empty
        // string from the server is kept as it is.
        if (title != null) {
            val vo = evaluateDTO?.ovHighGuideTitle ?: "期待你的好评"
            title.text = vo
        }
        if (desc != null) {
            val vo = evaluateDTO?.ovHighGuideText ?: "你的鼓励是对小鹿商城最大的支持"
            desc.text = vo
        }
        // The safe call lets the layout leave out the close icon. Closing only logs "talk_later"
        // and does not touch the stored evaluation time or type.
        inflate.findViewById<ImageView>(UserCenterIds.iv_close)
            ?.setOnClickListener {
                createStatBuilder("talk_later", evaluateDTO, false).commit()
                dismiss()
            }
        // Passes a null rating, so the feedback click event carries no "num" argument.
        inflate.findViewById<TextView>(UserCenterIds.tv_feedback)
            .setOnClickListener {
                dismiss()
                gotoFeedbackCenter(evaluateDTO, null)
            }
        return inflate
    }

    /**
     * Brands are tested in this order and the first match wins, so the result holds candidate
     * store packages for one brand only. The order inside the Oppo list matters because gotoMarket
     * takes the first installed entry. Any other brand returns null.
     */
    private fun getMarketMap(): List<String>? {
        var pkgs: List<String>? = null

        if (checkXiaoMiDevice()) {
            pkgs = listOf("com.xiaomi.market")
        } else if (checkHuaWeiDevice()) {
            pkgs = listOf("com.huawei.appmarket")
        } else if (checkHonorDevice()) {
            pkgs = listOf("com.hihonor.appmarket")
        } else if (checkOppoDevice()) {
            pkgs = listOf("com.oppo.market", "com.heytap.market")
        } else if (checkVivoDevice()) {
            pkgs = listOf("com.bbk.appstore")
        }
        return pkgs
    }

    private fun gotoFeedbackCenter(evaluateDTO: EvaluateDTO?, rating: Float?) {
        //保存评价时间
        saveEvaluateTime(evaluateDTO)

        createStatBuilder("feedback_button", evaluateDTO, false).apply {
            if (rating != null)
                addArg("num", rating)
        }.commit()

        // The URL is built from the configured host plus the channel id, and opens in a
        // non-fullscreen browser page with refresh off.
        NavigationPageTypes.getBrowserPage().jumpTo(
            BundleBuilder2()
                .putString(
                    "url",
                    String.format(
                        "https://%s/feedbackCenter/feedback?from=%s",
                        HostConfig.getHost(),
                        ChannelUtil.getChannelId2()
                    )
                )
                .putString("title", "提建议")
                .putBoolean("fullscreen", false)
                .putBoolean("refresh", false)
                .bundle
        )
    }

    private fun gotoMarket(evaluateDTO: EvaluateDTO?, rating: Float?) {
        //保存评价时间
        saveEvaluateTime(evaluateDTO)
        // Taken before the clipboard copy, so the logged duration also covers that step and the
        // launch.
        val startTime = SystemClock.uptimeMillis()

        //复制默认评价内容
        val defaultComment = evaluateDTO?.defaultComment?.takeIf { s -> !TextUtils.isEmpty(s) }
        defaultComment?.let { text ->
            val cmb = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(ClipData.newPlainText("text", text))
            ToastUtils.showToastText("已帮你提供了默认评价内容至剪切板")
        }

        // This framework activity, not the fragment's own, is used both for the install check and
        // as the launcher in jumpApp.
        val currentActivity = GundamxFramework.getInstance().environment.currentActivity
        // The branches run in order: on an Oppo-group brand the heytap store is tried before the
        // oppo store, each only at or above a minimum version code. Huawei is chosen by brand
        // alone, while Honor also needs its store installed.
        if (checkOppoDevice() && DeviceInfoHelper.getVersionCode("com.heytap.market") >= 84000) {
            val uri = Uri.parse("oaps://mk/developer/comment?pkg=com.gallafen.gcmall")
            jumpApp(currentActivity, uri, "com.heytap.market", evaluateDTO, startTime)
        } else if (checkOppoDevice() && DeviceInfoHelper.getVersionCode("com.oppo.market") >= 84000) {
            val uri = Uri.parse("oaps://mk/developer/comment?pkg=com.gallafen.gcmall")
            jumpApp(currentActivity, uri, "com.oppo.market", evaluateDTO, startTime)
        } else if (checkVivoDevice() && DeviceInfoHelper.getVersionCode("com.bbk.appstore") >= 5020) {
            val uri = Uri.parse("market://details?id=com.gallafen.gcmall&th_name=need_comment")
            jumpApp(currentActivity, uri, "com.bbk.appstore", evaluateDTO, startTime)
        } else if (checkHuaWeiDevice()) {
            val uri = Uri.parse("market://com.huawei.appmarket.applink?appId=YOUR_HUAWEI_APP_ID")
            jumpApp(currentActivity, uri, "com.huawei.appmarket", evaluateDTO, startTime)
        } else if (checkHonorDevice() && PackageInstallChecker.isPackageInstalled(currentActivity, "com.hihonor.appmarket")) {
            val uri = Uri.parse("market://app_details?id=com.gallafen.gcmall")
            jumpApp(currentActivity, uri, "com.hihonor.appmarket", evaluateDTO, startTime)
        } else {
            // This is reached when no brand branch matched or a store's version was too low.
            // Example: an Oppo phone whose stores are both below 84000 ends up here, gets
            // ["com.oppo.market", "com.heytap.market"] from getMarketMap, and uses whichever is
            // installed first.
            val installedPackages = DeviceInfoHelper.getPackageNames(true)
            //获取属于自己的应用市场
            val ownMarket = getMarketMap()?.firstOrNull { installedPackages.contains(it) }
            // If none of the brand's stores is installed, the Tencent store is tried. If that is
            // missing too, market stays null and the intent goes out with no package.
            val market = ownMarket ?: listOf("com.tencent.android.qqdownloader").firstOrNull { installedPackages.contains(it) }
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("market://details?id=com.gallafen.gcmall")
                // 如果存在对应的应用市场，直接前往，不弹出选择市场框
                if (market != null)
                    intent.setPackage(market)
                // Needed because the launch goes through the application context, which is not an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                currentActivity?.applicationContext?.startActivity(intent)
                // 评价成功
                BizLogBuilder.createTech("evaluate")
                    .addArg("num", rating)
                    .addArg("market", market)
                    .addArg("status", "success")
                    .addArg("game_id", evaluateDTO?.gameId)
                    .addArg("goods_id", evaluateDTO?.goodsId)
                    .addArg("scene", evaluateDTO?.scene)
                    .addArg("duration", SystemClock.uptimeMillis() - startTime)
                    .commit()
            } catch (exception: Exception) {
                BizLogBuilder.createTech("evaluate")
                    .addArg("num", rating)
                    .addArg("game_id", evaluateDTO?.gameId)
                    .addArg("goods_id", evaluateDTO?.goodsId)
                    .addArg("scene", evaluateDTO?.scene)
                    .addArg("market", market)
                    .addArg("status", "fail")
                    .addArg("duration", SystemClock.uptimeMillis() - startTime)
                    .commit()

                ToastUtils.showToastText("没找到对应应用市场")
            }
        }
    }

    //打开market
    private fun jumpApp(
        context: Activity,
        uri: Uri,
        targetPkgName: String,
        evaluateDTO: EvaluateDTO?,
        startTime: Long
    ): Boolean {
        // Sends an explicit intent to one store package with request code 100. Only success is
        // logged; on an exception the stack trace is printed and false is returned.
        try {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.setPackage(targetPkgName)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivityForResult(intent, 100)
            // 评价成功
            BizLogBuilder.createTech("evaluate")
                .addArg("market", targetPkgName)
                .addArg("status", "success")
                .addArg("game_id", evaluateDTO?.gameId)
                .addArg("goods_id", evaluateDTO?.goodsId)
                .addArg("scene", evaluateDTO?.scene)
                .addArg("duration", SystemClock.uptimeMillis() - startTime)
                .commit()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    //满足已评分条件时保存评价的点击时间
    private fun saveEvaluateTime(evaluateDTO: EvaluateDTO?) {
        // Stores the wall-clock time only when the DTO says the user meets the has-scored
        // condition. A null DTO or a null or false flag saves nothing.
        if (evaluateDTO?.conditionOfHasScored == true) {
            //点击评价，会保存当前的评价时间
            GlobalContext.getInstance().storage.put("evaluate_last_time", System.currentTimeMillis())
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back press can cancel the dialog but a touch outside cannot. If parsing gives null, the
        // view falls back to its default texts.
        val dialog: BaseDialog = BaseDialog(activity, UserCenterStyles.evaluate_dialog_theme)
        try {
            val evaluateDTO =
                JsonUtils.parseBean(getBundleArguments().getString("evaluate"),
                    EvaluateDTO::class.java)
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setContentView(createVOEvaluateView(evaluateDTO))
        } catch (bad: WindowManager.BadTokenException) {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        return dialog
    }

    private fun checkHonorDevice(): Boolean {
        // Build.BRAND is compared without case, so "HONOR" and "Honor" both match; Honor is kept
        // apart from the Huawei check below.
        return "honor".equals(Build.BRAND, ignoreCase = true)
    }

    private fun checkHuaWeiDevice(): Boolean {
        val brand = Build.BRAND
        // "nova" is treated as a Huawei brand as well.
        return "huawei".equals(brand, ignoreCase = true) || "nova".equals(brand, ignoreCase = true)
    }

    /**
     * OPPO, realme and OnePlus brands all use the Oppo store path in gotoMarket and getMarketMap.
     */
    private fun checkOppoDevice(): Boolean {
        val brand = Build.BRAND
        if ("OPPO".equals(brand, ignoreCase = true)) {
            return true
        } else if ("realme".equals(brand, ignoreCase = true)) {
            return true
        } else if ("OnePlus".equals(brand, ignoreCase = true)) {
            return true
        }
        return false
    }

    private fun checkVivoDevice(): Boolean {
        return "Vivo".equals(Build.BRAND, ignoreCase = true)
    }

    /**
     * Redmi and blackshark brands map to the Xiaomi store as well.
     */
    private fun checkXiaoMiDevice(): Boolean {
        val brand = Build.BRAND
        return "Xiaomi".equals(brand, ignoreCase = true)
                || "Redmi".equals(brand, ignoreCase = true)
                || "blackshark".equals(brand, ignoreCase = true)
    }

    /**
     * Overrides the base dialog's priority with a fixed value.
     */
    override val priority: Int
        get() = 1000

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
