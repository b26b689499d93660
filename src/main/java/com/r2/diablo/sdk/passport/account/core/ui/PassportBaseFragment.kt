/*
 * Builds the shared shell for account pages: onCreateView inflates one of three root layouts
 * picked by the mode hooks, inserts the subclass content from onContainerView, and caches the
 * toolbar, header, icon and title views. A subclass then calls init with a LoginPageBuilder block,
 * which sets root padding and background and then runs initActionBar and initHeaderBg in that
 * order. Back presses go to the container page listener when one is set, otherwise the fragment is
 * popped from its activity. As an IContainer and TrackObservable it forwards foreground and
 * background changes to a bound listener and reports page style, referrer and game id for
 * tracking.
 */
package com.r2.diablo.sdk.passport.account.core.ui

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.sdk.passport.account.core.IdResIds
import com.r2.diablo.sdk.passport.account.core.LayoutResIds
import com.r2.diablo.sdk.passport.account.core.PassportViewIds
import com.r2.diablo.sdk.passport.account.core.util.StatusBarUtil
import com.r2.diablo.sdk.passport.account.core.util.dpToPx
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity
import com.r2.diablo.sdk.passport.account_container.fragment.BaseFragment
import com.r2.diablo.sdk.passport.container_abstract.IContainer
import com.r2.diablo.sdk.passport.container_abstract.IContainerPageListener
import com.r2.diablo.sdk.passport.container_abstract.IWebContainerClientAdapter
import com.r2.diablo.sdk.tracker.CommitResult
import com.r2.diablo.sdk.tracker.TrackObservable
import com.r2.diablo.sdk.tracker.annotation.TrackSpmA
import com.r2.diablo.sdk.tracker.listener.fragment.FragmentLifecycleCallbacksCompact
import com.r2.diablo.sdk.tracker.listener.fragment.OnFragmentVisibleListener
import org.json.JSONObject

@TrackSpmA("account")
open class PassportBaseFragment : BaseFragment(), IContainer, TrackObservable,
    FragmentLifecycleCallbacksCompact {
    /**
     * Subclasses return their page content here; parent is the freshly inflated root, passed
     * before the content is added. Returning null leaves the shell empty, and in full-screen mode
     * also leaves containerView null.
     */
    open fun onContainerView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        parent: View?,
        savedInstanceState: Bundle?
    ): View? {
        return null
    }

    protected var rootContainer: ConstraintLayout? = null
    private var containerView: View? = null
    private var vBg: View? = null
    private var toolbar: FrameLayout? = null
    private var ivHeaderBg: AppCompatImageView? = null
    protected var ivIcon: AppCompatImageView? = null
    private var tvTitle: TextView? = null
    private var btnNav: AppCompatImageView? = null
    private var childContainer: View? = null
    var isImmerse = false
    private var mContainerPageListener: IContainerPageListener? = null
    private var mOnFragmentVisibleListener: OnFragmentVisibleListener? = null

    open fun isFullScreen(): Boolean = true

    open fun isBottomSheet(): Boolean = false

    open fun isTranslationScreen(): Boolean = false

    open fun hasMarketing(): Boolean = false

    /**
     * Used as the content view's top margin, but only full-screen mode passes those layout params
     * to addView, so the margin has no effect in the other modes.
     */
    protected var contentMargin: Int = dpToPx(1F)

    /**
     * Invoked by both the close button and the mask; while null, those clicks do nothing.
     */
    var dismissCallback: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // isFullScreen is checked before isTranslationScreen, so a subclass returning true for
        // both gets firstLayout. isBottomSheet is not consulted: a bottom sheet with both flags
        // false falls to secondLayout.
        return (inflater.inflate(
            when {
                isFullScreen() -> {
                    LayoutResIds.firstLayout
                }
                isTranslationScreen() -> {
                    LayoutResIds.thirdLayout
                }
                else -> {
                    LayoutResIds.secondLayout
                }
            }, container, false
        ) as ConstraintLayout).apply {
            val view: View? = onContainerView(inflater, container, this, savedInstanceState)
            // In full-screen the content view itself becomes containerView; in other modes the
            // layout's own container view is used and the content is placed inside it.
            containerView = when {
                isFullScreen() -> {
                    view
                }
                else -> {
                    findViewById(PassportViewIds.container)
                }
            }
            vBg = findViewById(PassportViewIds.bg)
            toolbar = findViewById(PassportViewIds.toolbar)
            ivHeaderBg = findViewById(PassportViewIds.headerBg)
            ivIcon = findViewById(PassportViewIds.icon)
            tvTitle = findViewById(PassportViewIds.title)
            btnNav = findViewById(PassportViewIds.nav)

            // Safe calls because a layout may lack the close or mask view.
            findViewById<ImageView>(PassportViewIds.close)?.setOnClickListener {
                dismissCallback?.invoke()
            }

            findViewById<FrameLayout>(PassportViewIds.mask)?.setOnClickListener {
                dismissCallback?.invoke()
            }
            view?.let {
                val lp: ConstraintLayout.LayoutParams
                // Height 0 with top constrained to the icon and bottom to the parent makes the
                // content fill the space from below the icon to the bottom. Other modes size it to
                // wrap_content.
                if (isFullScreen()) {
                    lp = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        0
                    )
                    lp.topToBottom = PassportViewIds.icon
                } else {
                    lp = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                }
                lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                lp.topMargin = contentMargin
                // When containerView is not a FrameLayout, the content is not added anywhere, yet
                // it is still recorded as childContainer.
                if (isFullScreen()) {
                    addView(view, lp)
                } else {
                    (containerView as? FrameLayout)?.addView(view)
                }
                childContainer = view
            }
            rootContainer = this
        }
    }

    private fun initActionBar(actionBarConfig: ActionBarConfig) {
        // The toolbar is hidden only when the config asks for it in full-screen mode; every other
        // mode keeps it visible. In full-screen it is pushed below the status bar, with a 0 margin
        // when no context is attached.
        if (!actionBarConfig.isToolbarVisible() && isFullScreen()) {
            toolbar?.visibility = View.GONE
        } else {
            toolbar?.visibility = View.VISIBLE
            if (isFullScreen()) {
                // 调整 toolbar 的顶部 margin
                (toolbar?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                    it.topMargin = context?.let { context ->
                        StatusBarUtil.getStatusBarHeight(context)
                    } ?: 0
                }
            }
        }
        // Transparent wins over backgroundColorRes, so the colour resource is not read at all in
        // that case.
        if (actionBarConfig.isTransparent()) {
            toolbar?.setBackgroundColor(ResourcesCompat.getColor(resources, android.R.color.transparent, null))
        } else {
            toolbar?.setBackgroundColor(ResourcesCompat.getColor(resources, actionBarConfig.backgroundColorRes(), null))
        }

        if (actionBarConfig.title().isNotBlank()) {
            tvTitle?.text = actionBarConfig.title()
            tvTitle?.visibility = View.VISIBLE
        } else {
            tvTitle?.visibility = View.GONE
        }

        // A nav icon resource of 0 keeps the drawable from the layout; visibility is set
        // separately from the icon, and a click runs onBackPressed.
        if (actionBarConfig.navIconRes() != 0) {
            btnNav?.setImageDrawable(
                ResourcesCompat.getDrawable(resources, actionBarConfig.navIconRes(), null)
            )
        }
        btnNav?.visibility = if (actionBarConfig.isNavVisible()) View.VISIBLE else View.GONE

        btnNav?.setOnClickListener {
            onBackPressed()
        }
    }

    private fun initHeaderBg(bgConfig: HeaderBgConfig) {
        // Precedence is bottom sheet first, then a nonzero bgImageRes, then a background colour in
        // full-screen only. A bottom sheet ignores bgImageRes, and because this runs after
        // initActionBar its title visibility overrides the one set from the action bar config.
        if (isBottomSheet()) {
            if (hasMarketing()) {
                ivHeaderBg?.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        requireContext().resources,
                        IdResIds.secondId,
                        null
                    )
                )
                tvTitle?.visibility = View.GONE

            } else {
                ivHeaderBg?.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        requireContext().resources,
                        IdResIds.firstId,
                        null
                    )
                )
                tvTitle?.visibility = View.VISIBLE

            }
        } else if (bgConfig.bgImageRes() != 0) {
            ivHeaderBg?.setImageDrawable(
                ResourcesCompat.getDrawable(
                    requireContext().resources,
                    bgConfig.bgImageRes(),
                    null
                )
            )

        } else if (isFullScreen()){
            ivHeaderBg?.setBackgroundColor(
                ResourcesCompat.getColor(
                    resources,
                    bgConfig.bgColorRes(),
                    null
                )
            )
        }
        // A null iconRes counts as 0; the icon drawable and the icon size below are applied only
        // in full-screen mode.
        val iconRes = bgConfig.iconRes() ?: 0
        if (iconRes != 0 && isFullScreen()) {
            ivIcon?.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources, iconRes, null
                )
            )
        }

        bgConfig.iconSize()?.let {
            if (isFullScreen()) {
                // The same value is used for width and height, so the icon stays square.
                // Reassigning layoutParams makes the view lay out again.
                val params = ivIcon?.layoutParams
                params?.height = it.toInt()
                params?.width = it.toInt()
                ivIcon?.layoutParams = params
            }
        }
        val headerParams = ivHeaderBg?.layoutParams
        // A headerHeight of 0 keeps the height from the layout.
        if (bgConfig.headerHeight() != 0 && headerParams != null) {
            headerParams.height = bgConfig.headerHeight()
        }
        ivHeaderBg?.layoutParams = headerParams
    }

    /**
     * Does nothing when there is no activity or it is finishing. A BaseActivity pops through its
     * own method; other activities pop their back stack only when state is not saved, because
     * popBackStackImmediate throws after state has been saved.
     */
    private fun popFragment() {
        activity?.let {
            if (it.isFinishing) {
                return
            }
            if (it is BaseActivity) {
                try {
                    it.popCurrentFragment()
                } catch (e: Exception) {

                }
            } else {
                val manager = it.supportFragmentManager
                if (!manager.isStateSaved) {
                    manager.popBackStackImmediate()
                }
            }
            return
        }
    }

    /**
     * Always reports the press as handled; a set container page listener takes over and the
     * fragment is not popped.
     */
    override fun onBackPressed(): Boolean {
        if (mContainerPageListener == null) {
            popFragment()
            return true
        }
        mContainerPageListener?.notifyClose()
        return true
    }

    /**
     * Visibility is forwarded as true on foreground and false on background, to the listener bound
     * through onBindFragmentVisibleListener.
     */
    override fun onForeground() {
        super.onForeground()
        mOnFragmentVisibleListener?.onVisibleChanged(this, true)
    }

    override fun onBackground() {
        super.onBackground()
        mOnFragmentVisibleListener?.onVisibleChanged(this, false)
    }

    /**
     * Calls the fragment's onDestroy directly, outside the FragmentManager lifecycle.
     */
    override fun destroy() {
        onDestroy()
    }

    override fun fireEvent(eventName: String, jsonObject: JSONObject?) {
    }

    override fun getActualUri(): Uri? {
        return null
    }

    override fun getCoreView(): View? {
        return null
    }

    override fun getFragment(): Fragment {
        return this
    }

    val toolBar: View?
        get() = toolbar

    /**
     * Names PassportAccountActivity as the activity that hosts this container.
     */
    override fun getHostActivity(): Class<*>? {
        return PassportAccountActivity::class.java
    }

    override fun loadUri(uri: Uri?) {
    }

    override fun onBackPress(): Boolean {
        return false
    }

    /**
     * Passing null unbinds the listener, which stops visibility reports.
     */
    override fun onBindFragmentVisibleListener(listener: OnFragmentVisibleListener?) {
        mOnFragmentVisibleListener = listener
    }

    override fun onContainerBackground() {

    }

    override fun onContainerForeground() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun preloadUri(uri: Uri?) {
        uri.toString()
    }

    override fun refresh() {
    }

    override fun reload() {
    }

    override fun setBridgeSource(bridgeSource: IWVBridgeSource?) {
    }

    /**
     * Once set, back presses and the nav button notify this listener instead of popping the
     * fragment.
     */
    override fun setContainerPageListener(pageListener: IContainerPageListener) {
        mContainerPageListener = pageListener
    }

    override fun setWebContainerClientAdapter(adapter: IWebContainerClientAdapter) {
    }

    /**
     * getBundleArgs below prefers the fragment's arguments and falls back to the bundle stored
     * here.
     */
    override fun setupArgment(bundle: Bundle?) {
        setBundleArguments(bundle)
    }

    private fun getBundleArgs(): Bundle {
        return arguments ?: getBundleArguments()
    }


    /**
     * Must run after onCreateView has set rootContainer; before that the block is never invoked
     * and nothing is configured. Immersive pages get no padding and draw under the status bar;
     * others get top padding equal to the status bar height. Each config starts from its defaults
     * and the builder's block, if any, is applied to it.
     */
    fun init(action: (LoginPageBuilder) -> Unit) {
        rootContainer?.apply {
            val loginPageBuilder = LoginPageBuilder()
            action.invoke(loginPageBuilder)
            if (loginPageBuilder.isImmersive()) {
                setPadding(0, 0, 0, 0)
            } else {
                setPadding(0, this@PassportBaseFragment.context?.let {
                    StatusBarUtil.getStatusBarHeight(it)
                } ?: 0, 0, 0)
            }
            setBackgroundColor(ResourcesCompat.getColor(this@PassportBaseFragment.resources, loginPageBuilder.backgroundColorRes(), null))
            initActionBar(ActionBarConfig().also { config -> loginPageBuilder.actionBarBlock()?.invoke(config) })
            initHeaderBg(HeaderBgConfig().also { config -> loginPageBuilder.headerBgBlock()?.invoke(config) })
        }
    }

    override fun getTrackItem(): CommitResult {
        // Starts from a CommitResult built with an empty string and adds the page style, referrer
        // and game id fields.
        return CommitResult("").addPageStyle()
    }

    /**
     * Mutates and returns the same CommitResult so calls can be chained.
     */
    fun CommitResult.addPageStyle(): CommitResult {
        put("page_style", getPageStyle())
        put("referrer", getForm())
        put("game_id", getGameId())
        return this
    }

    fun getPageStyle(): String {
        // Checked in order full-screen, bottom sheet, translation; a page with none of these flags
        // set gets the same label as full-screen.
        return when {
            isFullScreen() -> "页面"
            isBottomSheet() -> "半弹窗"
            isTranslationScreen() -> "透明"
            else -> "页面"
        }
    }

    /**
     * Defaults to an empty value; subclasses override this and getForm to fill the game_id and
     * referrer tracking fields.
     */
    open fun getGameId(): String {
        return ""
    }

    open fun getBtnStr(): String {
        return ""
    }

    open fun getForm(): String {
        return ""
    }
}
