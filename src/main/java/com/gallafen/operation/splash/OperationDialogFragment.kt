/*
 * Shows an operation popup picture as a dialog fragment, and adds it to the screen only after its
 * picture has loaded. showWindow reads a HomePopupConfig from bundleArguments, logs the load start
 * and loads picUrl, then adds the fragment through the given FragmentManager only in
 * onLoadingComplete. onCreateDialog then wraps the inflated layout in a full-width PopupDialog,
 * shows the picture and logs a show event. Taps on the mask go to onActionClick, and the close
 * button logs a click and dismisses. Through IHomePopupHost, other code can later swap the
 * content, the image, the click link or the close button size, but only while the fragment is
 * added.
 */
package com.gallafen.operation.splash

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.common.ext.appendKeyValues
import com.gallafen.common.ext.buildSpm
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.operation.R
import com.gallafen.operation.api.HomePopupConfig
import com.gallafen.operation.api.IHomePopupActionHandler
import com.gallafen.operation.api.IHomePopupHost
import com.r2.diablo.arch.component.imageloader.LoadImageCallback
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.library.base.util.ThrowableUtils
import keyboard.BaseDialog
import keyboard.InputBoxListener

class OperationDialogFragment : BaseWindowDialogFragment(), IHomePopupHost {

    companion object {
        /**
         * Argument key for the page name; onCreateDialog falls back to "home" when it is missing,
         * and the page feeds both the spm and the log page details.
         */
        const val KEY_PAGE = "key_page"
        const val KEY_WINDOW_BEAN = "key_window_bean"

        /**
         * Every method reads this before running its own body; when InstrumentAPI.support accepts
         * it for that method's key, the call and its arguments go to surgeon$dispatch and the body
         * is skipped.
         */
        @JvmStatic
        private val surgeonFlag: ISurgeon? = null
    }

    /**
     * Set by showWindow before the fragment is added; onCreateDialog only reads it back from
     * arguments if it is still null.
     */
    private var windowBean: HomePopupConfig? = null
    private var page: String = ""

    /**
     * Becomes null after replacePopupContent; a later updatePopupImage still stores the link but
     * passes a null view to displayImageWithOptions.
     */
    private var picView: ImageLoadView? = null
    private var closeView: ImageView? = null
    // 打底图加载回来的宽高比(图片高/宽),用于按比例预留图片高度
    private var imageHeightRatio: Float = 0f
    // 通过 updatePopupImage 替换图片后,
    // 点击跳转改用下发的链接而不是打底图配置的链接
    private var isActionOverridden: Boolean = false
    /**
     * Read only while isActionOverridden is true; when it is null or empty, jumpAndDismiss returns
     * early and the popup stays open.
     */
    private var overrideTargetLink: String? = null
    // 图片内容承载容器,也是 replacePopupContent 的装载目标
    private var contentContainer: FrameLayout? = null

    @SuppressLint("UseGetLayoutInflater")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "-24655840")) {
            return (surgeon!!.`surgeon$dispatch`("-24655840", arrayOf<Any?>(this, savedInstanceState))) as Dialog
        }
        // showWindow 已经置好 windowBean 时直接复用,否则从 arguments 恢复
        if (windowBean == null) {
            val bundle = arguments
            windowBean = bundle?.getParcelable(KEY_WINDOW_BEAN)
        }
        page = arguments?.getString(KEY_PAGE) ?: "home"
        val windowBeanLocal = windowBean
        // Without a bean or a context no PopupDialog is built, and the method returns the base
        // class's dialog instead.
        val dialog = if (windowBeanLocal != null && context != null) {
            PopupDialog(context!!, windowBeanLocal)
        } else {
            null
        }
        // The layout is inflated with no parent; it is attached to a window only through
        // dialog.setContentView.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_new_user_exclusive, null)
        val container = view.findViewById<FrameLayout>(R.id.contentContainer)
        contentContainer = container
        closeView = view.findViewById(R.id.close)
        val close = closeView
        // Closing logs a "close" click and dismisses without navigating, unlike a tap on the mask.
        close?.setOnClickListener(View.OnClickListener { v: View? ->
            val surgeon1 = surgeonFlag
            if (InstrumentAPI.support(surgeon1, "-1497350091")) {
                surgeon1!!.`surgeon$dispatch`("-1497350091", arrayOf<Any?>(this@OperationDialogFragment, v))
                return@OnClickListener
            }
            bizLog(windowBean, false, "close")
            dismiss()
        })
        val mask = view.findViewById<View>(R.id.mask)
        if (mask != null) {
            // The mask stays clickable but draws nothing, and it acts as the tap target for the
            // popup action.
            mask.setBackgroundColor(Color.TRANSPARENT)
            mask.setOnClickListener(View.OnClickListener { v: View? ->
                val surgeon2 = surgeonFlag
                if (InstrumentAPI.support(surgeon2, "-231617157")) {
                    surgeon2!!.`surgeon$dispatch`("-231617157", arrayOf<Any?>(this@OperationDialogFragment, v))
                    return@OnClickListener
                }
                onActionClick()
            })
        }
        dialog?.setContentView(view)
        val picView = view.findViewById<ImageLoadView>(R.id.picture)
        // The ratio is stored by showWindow when the bitmap loads. It stays 0 if the bitmap was
        // null or had a zero side, and then the view keeps its default height handling.
        if (imageHeightRatio > 0f) {
            picView.setHeightRatio(imageHeightRatio)
        }
        this.picView = picView
        val beanForImage = windowBean
        ImageUtils.displayImageWithOptions(picView, beanForImage?.picUrl)
        // The show event is logged on every call of onCreateDialog, even when no bean is present.
        bizLog(windowBeanLocal, true, "show")
        return dialog ?: super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "1656434813")) {
            return surgeon!!.`surgeon$dispatch`("1656434813", arrayOf<Any?>(this, inflater, container, savedInstanceState)) as View?
        }
        // The fragment itself is made non-cancelable here, and PopupDialog does the same for its
        // own dialog.
        setCancelable(false)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun onActionClick() {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "-292439121")) {
            surgeon!!.`surgeon$dispatch`("-292439121", arrayOf<Any>(this))
            return
        }
        // With no bean, a tap on the mask does nothing at all.
        val bean = windowBean ?: return
        // Once updatePopupImage has run, its link takes priority over both the handler and
        // picTargetLink, even when that link is null.
        if (isActionOverridden) {
            jumpAndDismiss(overrideTargetLink)
            return
        }
        // 非普通图片弹窗先交给 IHomePopupActionHandler 处理,未处理时按图片链接跳转
        val popupType = bean.popupType
        // A null popupType or type 1 skips the handler and jumps straight to picTargetLink.
        if (popupType != null && popupType != 1) {
            val actionHandler = ServiceLocator.getService(
                    IHomePopupActionHandler::class.java
            )
            // If no handler is registered, or the handler returns false, the tap falls through to
            // the default jump.
            val actionHandled = actionHandler != null && actionHandler.onPopupClick(this, bean)
            if (actionHandled) {
                return
            }
        }
        jumpAndDismiss(bean.picTargetLink)
    }

    /**
     * 宽度铺满、高度随内容、居中显示且不可取消的弹窗 Dialog
     */
    class PopupDialog(context: Context, private val windowBean: HomePopupConfig) :
        BaseDialog(context, InputBoxListener.THEME) {

        init {
            setupWindow()
        }

        /**
         * Runs from init, so the window layout is set before onCreateDialog calls setContentView.
         */
        private fun setupWindow() {
            val surgeon = surgeonFlag
            if (InstrumentAPI.support(surgeon, "1542759880")) {
                surgeon!!.`surgeon$dispatch`("1542759880", arrayOf<Any?>(this))
                return
            }
            window?.apply {
                // 1. DecorView 的 Padding 置为 0
                decorView.setPadding(0, 0, 0, 0)

                // 2. 宽度铺满,高度随内容
                attributes = attributes.apply {
                    width = WindowManager.LayoutParams.MATCH_PARENT
                    height = WindowManager.LayoutParams.WRAP_CONTENT
                }

                // 3. 居中
                setGravity(Gravity.CENTER)
            }
            setCancelable(false)
        }
    }

    private fun jumpAndDismiss(targetLink: String?) {
        val surgeon = surgeonFlag
        val support = InstrumentAPI.support(surgeon, "720153937")
        if (support) {
            surgeon!!.`surgeon$dispatch`("720153937", arrayOf<Any?>(this, targetLink))
            return
        }
        // An empty link logs nothing and leaves the popup showing.
        if (TextUtils.isEmpty(targetLink)) {
            return
        }
        bizLog(windowBean, false, "click")
        targetLink?.let {
            // The current spm is appended to the link as an "spm" key before navigating.
            val link = it.appendKeyValues(true, "spm", getCurrentSpm())
            Navigation.jumpTo(link, null)
        }
        // 跳转之后不留浮层在页面上,直接 dismiss
        dismiss()
    }

    /**
     * isShow chooses a show event or a named click event. The bean's crowd label, configId and
     * target link are added only when a bean is passed, and the page details with the current spm
     * are always set before commit2.
     */
    private fun bizLog(windowBean: HomePopupConfig?, isShow: Boolean = false, action: String) {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "1664651303")) {
            surgeon!!.`surgeon$dispatch`("1664651303", arrayOf<Any?>(this, windowBean, isShow, action))
            return
        }
        val builder = if (isShow) {
            BizLogBuilder.createShowEvent(action)
        } else {
            BizLogBuilder.createClickWithName(action)
        }
        if (windowBean != null) {
            builder
                .addArg("crowd_label_id", windowBean.davinciId)
                .addArg("crowd_label_name", windowBean.davinciName)
                .addArg("k1", windowBean.configId)
                .addArg("url", windowBean.picTargetLink)
        }
        builder
            .setPageDetails(page, getCurrentSpm(), "", "")
            .commit2()
    }

    /**
     * 清掉原内容,铺入传入的视图,并按参数调整关闭按钮。
     */
    override fun replacePopupContent(view: View, closeSizeDp: Int, closeTopMarginDp: Int) {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "1963073937")) {
            surgeon!!.`surgeon$dispatch`("1963073937", arrayOf<Any?>(this, view, closeSizeDp, closeTopMarginDp))
            return
        }
        // The container exists only after onCreateDialog, so an earlier call is ignored, as is any
        // call while the fragment is not added.
        val container = contentContainer ?: return
        if (!isAdded) {
            return
        }
        container.removeAllViews()
        // 容器切到 WRAP_CONTENT,尺寸跟随新内容
        val lp = container.layoutParams
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // The params are assigned back so the size change is applied; if the container had no
        // params, it keeps none.
        container.layoutParams = lp
        container.addView(
            view,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        picView = null // 打底图已被替换
        // The close button is resized here, after the new content has been added.
        applyCloseSpec(closeSizeDp, closeTopMarginDp)
    }

    /**
     * 按下发的关闭按钮尺寸/距顶(dp)做像素换算,同步到关闭按钮 view。
     */
    private fun applyCloseSpec(closeSizeDp: Int, closeTopMarginDp: Int) {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "-76845597")) {
            surgeon!!.`surgeon$dispatch`("-76845597", arrayOf<Any?>(this, closeSizeDp, closeTopMarginDp))
            return
        }
        val close = closeView ?: return
        // Example: at density 3.0, 24 dp gives 72 px. toInt truncates, so 2.75 dp at that density
        // gives 8 px.
        val density = resources.displayMetrics.density
        val sizePx = (closeSizeDp * density).toInt()
        // Only LinearLayout params are adjusted; with any other parent type the close button keeps
        // its size and margin.
        val lp = close.layoutParams as? LinearLayout.LayoutParams ?: return
        lp.width = sizePx
        lp.height = sizePx
        lp.topMargin = (closeTopMarginDp * density).toInt()
        close.layoutParams = lp
    }

    /**
     * 图加载好才弹：先打开始日志，加载回调里打成功/失败/取消日志，
     * 只在加载成功后才把窗口加进去显示。
     */
    override fun showWindow(fragmentManager: FragmentManager?, tag: String?) {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "1411719642")) {
            surgeon!!.`surgeon$dispatch`("1411719642", arrayOf<Any?>(this, fragmentManager, tag))
            return
        }
        // The arguments come from the base class's bundleArguments property, not from
        // Fragment.arguments.
        val bundleArguments = bundleArguments
        val windowBeanLocal =
            bundleArguments?.getParcelable<HomePopupConfig>(KEY_WINDOW_BEAN)
        windowBean = windowBeanLocal
        // With no bean, nothing is logged or loaded and the fragment is never added.
        if (windowBeanLocal != null) {
            // uptimeMillis is used so the success log can report the load duration in
            // milliseconds.
            val startTime = SystemClock.uptimeMillis()
            BizLogBuilder.createTech("home_popup_image_start")
                .addArg("url", windowBeanLocal.picTargetLink)
                .addArg("k1", windowBeanLocal.configId)
                .addArg("id", windowBeanLocal.displayCondition)
                .addArg("k2", windowBeanLocal.picUrl)
                .commit2()
            ImageUtils.loadImage2(windowBeanLocal.picUrl, object : LoadImageCallback.SimpleLoadImageCallback() {
                override fun onLoadingCancelled(imageUri: String?) {
                    val surgeon1 = surgeonFlag
                    if (InstrumentAPI.support(surgeon1, "933419211")) {
                        surgeon1!!.`surgeon$dispatch`("933419211", arrayOf<Any?>(this, imageUri))
                        return
                    }
                    BizLogBuilder.createTech("home_popup_image_cancel")
                        .addArg("url", windowBeanLocal.picTargetLink)
                        .addArg("k1", windowBeanLocal.configId)
                        .addArg("id", windowBeanLocal.displayCondition)
                        .addArg("k2", windowBeanLocal.picUrl)
                        .commit2()
                }

                override fun onLoadingComplete(imageUri: String?, loadedImage: Bitmap?) {
                    val surgeon1 = surgeonFlag
                    if (InstrumentAPI.support(surgeon1, "159090437")) {
                        surgeon1!!.`surgeon$dispatch`("159090437", arrayOf<Any?>(this, imageUri, loadedImage))
                        return
                    }
                    BizLogBuilder.createTech("home_popup_image_success")
                        .addArg("url", windowBeanLocal.picTargetLink)
                        .addArg("k1", windowBeanLocal.configId)
                        .addArg("id", windowBeanLocal.displayCondition)
                        .addArg("k2", windowBeanLocal.picUrl)
                        .addArg("duration", SystemClock.uptimeMillis() - startTime)
                        .commit2()
                    // Example: a 750-wide, 1000-high bitmap gives a ratio of 1000/750 ≈ 1.33,
                    // which onCreateDialog later passes to setHeightRatio.
                    if (loadedImage != null && loadedImage.width > 0 && loadedImage.height > 0) {
                        imageHeightRatio = loadedImage.height.toFloat() / loadedImage.width.toFloat()
                    }
                    // Activity 有效才 add
                    val activity = GundamxFramework.getInstance().environment.currentActivity
                    // If there is no current activity, the activity is finishing, or there is no
                    // fragmentManager, the success is logged but the popup is never shown.
                    val valid = activity != null && !activity.isFinishing && fragmentManager != null
                    if (valid) {
                        // commitAllowingStateLoss keeps a commit made after the host's state was
                        // saved from throwing; in that case the add can be lost.
                        fragmentManager?.beginTransaction()?.apply {
                            add(this@OperationDialogFragment, tag)
                        }?.commitAllowingStateLoss()
                    }
                }

                // After a failure only the log is written, and the fragment is not added.
                override fun onLoadingFailed(imageUri: String?, throwable: Throwable?) {
                    val surgeon1 = surgeonFlag
                    if (InstrumentAPI.support(surgeon1, "1747541392")) {
                        surgeon1!!.`surgeon$dispatch`("1747541392", arrayOf<Any?>(this, imageUri, throwable))
                        return
                    }
                    BizLogBuilder.createTech("home_popup_image_fail")
                        .addArg("url", windowBeanLocal.picTargetLink)
                        .addArg("k1", windowBeanLocal.configId)
                        .addArg("id", windowBeanLocal.displayCondition)
                        .addArg("k2", windowBeanLocal.picUrl)
                        .addArg("message", ThrowableUtils.describe(throwable))
                        .commit2()
                }
            })
        }
    }

    /**
     * 刷新本弹层的图片，并由下发的链接接管后续点击跳转。
     */
    override fun updatePopupImage(picUrl: String?, targetLink: String?) {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "-360283644")) {
            surgeon!!.`surgeon$dispatch`("-360283644", arrayOf<Any?>(this, picUrl, targetLink))
            return
        }
        // Calls made before the fragment is added, or after it is removed, leave the click target
        // unchanged.
        if (!isAdded) {
            return
        }
        // The override link applies even if picUrl is null or the picture fails to load.
        isActionOverridden = true
        overrideTargetLink = targetLink
        ImageUtils.displayImageWithOptions(picView, picUrl)
    }

    private fun getCurrentSpm(): String? {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "1491372971")) {
            return surgeon!!.`surgeon$dispatch`("1491372971", arrayOf<Any>(this)) as String?
        }
        // The page name is combined with "popup" and -1 through buildSpm; the same value is used
        // in logs, click links and popupSpm.
        return page.buildSpm("popup", -1)
    }

    /**
     * 优先级固定为 0。
     */
    override val priority: Int get() {
        // Returns 0 unless the call is dispatched through the instrumentation hook.
        val surgeon = surgeonFlag
        return if (InstrumentAPI.support(surgeon, "556162043")) {
            (surgeon!!.`surgeon$dispatch`("556162043", arrayOf<Any>(this))) as Int
        } else 0
    }

    /**
     * Returns null while the fragment is not added, so callers get no activity before
     * onLoadingComplete has added it.
     */
    override fun hostActivity(): FragmentActivity? {
        val surgeon = surgeonFlag
        return if (InstrumentAPI.support(surgeon, "-1729804882")) {
            (surgeon!!.`surgeon$dispatch`("-1729804882", arrayOf<Any>(this))) as FragmentActivity?
        } else if (isAdded) activity else null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns the same spm that the logs and click links use.
     */
    override fun popupSpm(): String? {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "-189390756")) {
            return surgeon!!.`surgeon$dispatch`("-189390756", arrayOf<Any>(this)) as String?
        }
        return getCurrentSpm()
    }

    override fun dismissPopup() {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "2023686054")) {
            surgeon!!.`surgeon$dispatch`("2023686054", arrayOf<Any>(this))
            return
        }
        // Dismissing only while added avoids calling dismiss on a fragment that was never shown.
        if (isAdded) {
            dismiss()
        }
    }
}
