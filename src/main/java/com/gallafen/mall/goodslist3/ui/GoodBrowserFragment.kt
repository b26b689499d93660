/*
 * Shows one goods item as a full-screen picture browser with a goods card laid over it. It embeds
 * a picture-browsing fragment that is loaded by class name. It fills the price, title, coupon,
 * tags and attributes from goodsListBean. It drives a favorite button through FavGoodsViewModel.
 * The public vars goodsListBean, params, parentPosition, position and spmUrl are read by every
 * listener and logging block, so callers set them before the view is created; position is then
 * overwritten from the bundle in onInitView. Each logging block builds a BizLogBuilder through
 * params.createGoodsBizLog, sets a page spm, adds args and commits, so a null params disables all
 * statistics here.
 */
package com.gallafen.mall.goodslist3.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.GlobalContext
import com.airbnb.lottie.LottieAnimationView
import com.gallafen.base.common.DensityUtils
import com.gallafen.base.common.StringUtil
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.common.ext.buildSpm
import com.gallafen.common.ext.buildSpmRaw
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.goods.api.IGoodsService
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.api.bean.getSafeTag
import com.gallafen.mall.goods.api.bean.getSellPoint
import com.gallafen.mall.goods.api.bean.getValueTag
import com.gallafen.mall.goods.api.bean.verifyTagName
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.utils.createGoodsBizLog
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.ui.TagSpan
import com.gallafen.mall.utils.ColorUtils
import com.gallafen.picture.api.TabClickCallback
import com.r2.diablo.arch.component.imageloader.phenix.AGImageView
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.arch.library.base.util.ToastUtils
import com.r2.diablo.arch.library.base.util.ViewUtils
import log.AppLog
import res.R

/**
 * Implements TabClickCallback so the embedded picture module can report tab clicks through
 * onClick. No view references are cached: each access calls requireView().findViewById, so any
 * method touching views must run while the fragment's view exists.
 */
class GoodBrowserFragment : BaseDataFragment(), TabClickCallback {

    /**
     * Scoped to this fragment and built by NewInstanceFactory, so FavGoodsViewModel needs a
     * no-argument constructor. Its loading, toast and isFavorite LiveData are observed in
     * onInitView with the fragment as lifecycle owner.
     */
    private val viewModel by viewModels<FavGoodsViewModel> { ViewModelProvider.NewInstanceFactory() }
    /**
     * The item shown. If it is null when onInitView runs, the card stays unfilled, and a logged-in
     * favorite click does nothing. The isFavorite observer writes isFav back into this same
     * object, so any holder of the bean sees the new state.
     */
    var goodsListBean: GoodsListBean? = null
    var params: GoodsListParams3? = null
    /**
     * Non-null means the page was opened from a parent list. It gates the tab_name and
     * photo_number args, and in onForeground and onClick it decides whether the tab events are
     * committed at all. It is logged as card_position = parentPosition + 1, so 0 becomes 1.
     */
    var parentPosition: Int? = null
    /**
     * Zero-based item index. Most events send position + 1, but the two image-tab events in
     * onForeground send it unchanged. onInitView replaces it with the bundle's "position" int.
     */
    var position = 0
    /**
     * Passed through as spm_url on most events; when it is null the arg is omitted.
     */
    var spmUrl: String? = null

    companion object {
        /**
         * Storage key for the one-time swipe guide. onForeground reads it with default true, and
         * the timer in onInitView stores false, so later visits read false and keep the guide
         * hidden.
         */
        const val GUIDE_GOODS_BROWSER = "guide_goods_browser"
        /**
         * Promotion first-category ids compared with fcid in setGoodsTitle; a match allows the
         * discount prefix on the title.
         */
        private val GOODS_CATEGORY_ID = listOf("10115", "10116", "10113", "10108")
        /**
         * Keys into GoodsListBean.tagMap: refreshValueTag reads the valuable list and
         * refreshBottomHint reads the seller list.
         */
        private const val TAG_VALUABLE = "valuableTag"
        private const val TAG_SAFE = "safeServiceTag"
        private const val TAG_SELLER = "sellerTag"
        private const val TAG_VERIFY_ACCOUNT = "isVerifyAccount"
    }

    /**
     * Prefix of every spm built in this class, passed to buildSpm or buildSpmRaw together with a
     * block name such as "card", "img" or "imgtab".
     */
    override fun getBizLogPageName(): String? {
        return "goodlistimgmode"
    }

    /**
     * The order matters. First the child picture fragment is attached. Its inner views are patched
     * in a post, because they exist only after the transaction runs. Then the LiveData observers
     * and the guide timer are registered. The card is filled last.
     */
    override fun onInitView(view: View) {
        position = getBundleWrapper().getInt("position")

        // Loaded through the framework by class name, so this module has no compile-time reference
        // to it; the cast throws if the loaded object is not a BaseFragment. It receives this
        // fragment's whole argument bundle, so the same keys configure both fragments.
        val defaultBrowsePicFragment =
            GundamxFramework.getInstance().environment.loadFragment(
                "com.gallafen.mall.picture.matisse.internal.ui.DefaultBrowsePicFragment"
            ) as BaseFragment
        defaultBrowsePicFragment.bundleArguments = bundleWrapper.getBundle()

        val fragmentManager: FragmentManager = childFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        // commit() is asynchronous, so the child's view does not exist yet at this point; this is
        // why the container.post below is needed.
        fragmentTransaction.replace(R.id.container, defaultBrowsePicFragment).commit()

        // Posted to the container so it runs after the commit has created the child view. Child
        // views are found by view tag, and if a tag is missing the safe calls turn that step into
        // a no-op.
        requireView().findViewById<FrameLayout>(R.id.container).post {
            val headBack = defaultBrowsePicFragment.view?.findViewWithTag<ImageView>("picHeaderBack")
            // Hides the child's own back arrow.
            headBack?.visibility = View.GONE
            defaultBrowsePicFragment.view?.findViewWithTag<ViewPager>("picViewPager")
                ?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {}

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    override fun onPageSelected(position: Int) {
                        params?.createGoodsBizLog(
                            cEvent = true,
                            attitudeAction = null,
                            positionIndex = this@GoodBrowserFragment.position + 1,
                            itemBean = goodsListBean
                        )?.apply {
                            setPageInfo(
                                getBizLogPageName()?.buildSpm("img", position),
                                this@GoodBrowserFragment
                            )
                            // The tab name is added only when the page comes from a parent list.
                            if (parentPosition != null) {
                                this.addArg("tab_name", "相关截图")
                            }
                            if (spmUrl != null) {
                                this.addArg("spm_url", spmUrl)
                            }
                            commit()
                        }
                    }
                })
        }

        // 收藏需要 loading
        viewModel.loadingLiveData.observe(this) {
            // Shows a loading dialog while a favorite request is running; false hides it.
            if (it) {
                showLoadingDialog("收藏中..")
            } else {
                hideLoading()
            }
        }
        viewModel.favToastLiveData.observe(this) { msg ->
            ToastUtils.showToastText(msg)
        }
        // Registered once in onInitView, so the 7000 ms count starts at view creation, not when
        // onForeground shows the guide. When it fires, it stores false under GUIDE_GOODS_BROWSER
        // and hides the guide, whether or not the user interacted.
        requireView().findViewById<View>(R.id.vGuide).postDelayed({
            view ?: return@postDelayed
            GlobalContext.getInstance().storage.put(GUIDE_GOODS_BROWSER, false)
            visibleGuide(false)
        }, 7000)

        // 数据获取
        viewModel.isFavoriteLiveData.observe(this) {
            // Runs for every value posted to isFavoriteLiveData, whether from loadIsFavorite or a
            // toggle. It keeps the bean in sync so the next btnFav click logs the right action,
            // then updates the label and color and logs.
            goodsListBean?.apply {
                this.isFav = it
            }
            val favor: String
            if (it) {
                // Label for the favorited state. Text color GC5 here and GC3 in the other branch
                // marks the state, and the color step is skipped when the fragment has no context.
                requireView().findViewById<ButtonView>(R.id.btnFav).text = "\u5df2\u6536\u85cf"
                context?.let { context ->
                    requireView().findViewById<ButtonView>(R.id.btnFav).setTextColor(context.resources.getColor(R.color.GC5))
                }
                favor = "已收藏"
            } else {
                requireView().findViewById<ButtonView>(R.id.btnFav).text = "\u6536\u85cf"
                context?.let { context ->
                    requireView().findViewById<ButtonView>(R.id.btnFav).setTextColor(context.resources.getColor(R.color.GC3))
                }
                favor = "收藏"
            }

            // Logs the new state as attitude_action with the fixed card spm "0". This happens for
            // every value the observer receives, not only for user clicks.
            if (params != null) {
                val subBizLog =
                    params!!.createGoodsBizLog(
                        cEvent = true,
                        attitudeAction = favor,
                        positionIndex = position + 1,
                        itemBean = goodsListBean,
                        isCard = false
                    )
                subBizLog?.apply {
                    setPageInfo(
                        getBizLogPageName()?.buildSpmRaw("card", "0"),
                        this@GoodBrowserFragment
                    )
                    putGoodsTag(this, goodsListBean)
                    if (spmUrl != null) {
                        this.addArg("spm_url", spmUrl)
                    }
                    commit()
                }
            }
        }
        // The card is filled only if the bean was set before the view was created. Setting
        // goodsListBean afterwards does not redraw it.
        goodsListBean?.also {
            initMelteVio(it)
        }
    }

    override fun getContentLayout(): Int {
        // The same cw_game_card flag also skips the bottom hint and attributes in initMelteVio
        // and disables tag truncation.
        return if (getBundleWrapper().getBoolean("cw_game_card", false)) {
            R.layout.goods_detail_center_game
        } else {
            R.layout.goods_detail_center_live
        }
    }

    /**
     * Nothing is written to outState. The public fields are plain vars, so whoever recreates this
     * fragment must set them again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // 不保存状态
    }

    private fun checkCostPerformance(features: List<GoodsListBean.Feature>): String {
        var result = ""
        for (feature in features) {
            if ("highCostPerformance" == feature.featureType) {
                result = feature.featureValue
                continue
            }
            if ("costPerformance" == feature.featureType && TextUtils.isEmpty(result)) {
                result = String.format(" |  \u6027\u4ef7\u6bd4%1\$s", feature.featureValue)
            }
        }
        return result
    }

    private fun getFeatureName(type: String, value: String): String? {
        if ("monthSales" == type) {
            return String.format("\u6708\u9500\u91cf%1\$s", value)
        }
        if ("dealSdSuccessRate" == type && ColorUtils.parseIntSafe(value) > 0) {
            return String.format("\u6210\u4ea4\u7387%1\$d", ColorUtils.parseIntSafe(value)) + "%"
        }
        return null
    }

    /**
     * Fills the card from the bean; inside this class it is called only from onInitView. Value
     * tags are posted because setTextByMaxLength reads the TextView's on-screen x position, which
     * is known only after layout.
     */
    private fun initMelteVio(goods: GoodsListBean) {
        // 价格
        requireView().findViewById<TextView>(R.id.tvPrice)?.let {
            // The goods service styles the price at size 20. If the service is absent, the text is
            // set to null.
            it.text = ServiceLocator.getService(IGoodsService::class.java)?.getGoodsPriceStyleString(goods.price, 20)
        }
        setGoodsTitle(requireView().findViewById(R.id.tvTitle), goods)
        // 卡券
        initDiscount(goods)
        // 底部商品标签
        view?.post {
            refreshValueTag(goods)
        }
        if (!getBundleWrapper().getBoolean("cw_game_card", false)) { // 卖家侧游戏页不展示以下信息
            refreshBottomHint(goods)
            // 商品属性
            initGoodsAttr(goods)
        }
        // The shared item show strategy refreshes the tag views inside goodsItemView at 12f; this
        // is skipped when the service or the strategy is absent.
        ServiceLocator.getService(IGoodsService::class.java)?.getDefaultGoodsItemShowStrategy()?.apply {
            this.refreshTagItem(requireView().findViewById<View>(R.id.goodsItemView), goods, 12f, true)
        }

        // 按入口名称生成点击处理，记录点击埋点
        val getGoodsDetailClick: (String) -> (View) -> Unit = { btnName ->
            { _ ->
                params?.createGoodsBizLog(
                    cEvent = false,
                    attitudeAction = btnName,
                    positionIndex = position + 1,
                    itemBean = goods
                )?.apply {
                    setPageInfo(
                        getBizLogPageName()?.buildSpm("card", position + 1),
                        this@GoodBrowserFragment
                    )
                    putGoodsTag(this, goods)
                    commit()
                }
            }
        }
        // GoodsDetailClickListener logs the click and opens the goods' detail page
        requireView().findViewById<TextView>(R.id.tvDetail).setOnClickListener(GoodsDetailClickListener(goods, this, "查看详情"))
        requireView().findViewById<View>(R.id.goodsItemView).setOnClickListener(GoodsDetailClickListener(goods, this, "点击卡片"))

        // The initial label comes from the bean's cached isFav. For logged-in users,
        // onForeground's loadIsFavorite later corrects it through the observer.
        if (goods.isFav) {
            requireView().findViewById<ButtonView>(R.id.btnFav).text = "\u5df2\u6536\u85cf"
        } else {
            requireView().findViewById<ButtonView>(R.id.btnFav).text = "\u6536\u85cf"
        }

        // Position and bean are read at click time. If the login service reports logged out, a
        // toast is shown and the toggle runs in the login-then callback, without the click log. A
        // missing login service counts as logged in, because the result is compared with false.
        requireView().findViewById<ButtonView>(R.id.btnFav).setOnClickListener {
            val subPosition = position
            val subGoodBean = goodsListBean
            if (ServiceLocator.getService(ILoginService::class.java)?.isLogin == false) {
                // 未登陆
                ToastUtils.showToastText("\u8bf7\u5148\u767b\u5f55")
                UserLoginHelper.loginThen(
                    {
                        subGoodBean?.let {
                            viewModel.favoriteClick(it)
                        }
                    }
                )
                return@setOnClickListener
            }
            // 已登录
            if (subGoodBean != null) {
                // Logs the action about to happen: an item that is already a favorite logs the
                // cancel action, otherwise the favorite action.
                val favor = if (subGoodBean.isFav) "取消收藏" else "收藏"
                if (params != null) {
                    val subBizLog = params!!.createGoodsBizLog(
                        cEvent = false,
                        attitudeAction = favor,
                        positionIndex = position + 1,
                        itemBean = goodsListBean,
                        isCard = false
                    )
                    subBizLog?.apply {
                        setPageInfo(
                            getBizLogPageName()?.buildSpm("card", position + 1),
                            this@GoodBrowserFragment
                        )
                        if (spmUrl != null) {
                            this.addArg("spm_url", spmUrl)
                        }
                        putGoodsTag(this, goodsListBean)
                        commit()
                    }
                }
                // The button is not updated here; its text changes only in the isFavoriteLiveData
                // observer.
                viewModel.favoriteClick(subGoodBean)
            }
        }
    }

    /**
     * Joins the item's tags in a fixed order, verify tag name, sell points, value tags, then safe
     * tags, with "|" into goods_tag. For example, verify name "A" and sell points [B, C] give
     * "A|B|C". A null item logs an empty string.
     */
    internal fun putGoodsTag(statBuilder: BizLogBuilder, goodsItem: GoodsListBean?) {
        val tagList = mutableListOf<String>()
        goodsItem?.verifyTagName()?.let {
            tagList.add(it)
        }

        (goodsItem?.getSellPoint() ?: listOf()).also {
            tagList.addAll(it)
        }

        (goodsItem?.getValueTag() ?: listOf()).also {
            tagList.addAll(it)
        }

        (goodsItem?.getSafeTag() ?: listOf()).also {
            tagList.addAll(it)
        }
        statBuilder.addArg("goods_tag", tagList.joinToString("|"))
    }

    /**
     * Builds the attribute line in this order: category, game server property, special tags, then
     * sell points. toString() drops the TagSpans added by refreshSellPoint, so tvHint2 receives
     * plain text.
     */
    private fun initGoodsAttr(item: GoodsListBean) {
        val tvHint2Span = SpannableStringBuilder()
        refreshCategory(item, tvHint2Span)
        refreshSellPoint(item, tvHint2Span)
        requireView().findViewById<TextView>(R.id.tvHint2).text = tvHint2Span.toString()
    }

    @SuppressLint("SetTextI18n")
    private fun refreshSellPoint(
        goods: GoodsListBean,
        tvHint2Span: SpannableStringBuilder
    ) {
        // Each non-empty special tag name is appended followed by a separator. Each sell point
        // below is appended preceded by a separator. Null entries and empty names are skipped.
        goods.specialTagList?.also {
            if (!it.isNullOrEmpty()) {
                for (specificTagBeanVO in goods.specialTagList!!) {
                    if (specificTagBeanVO != null &&
                        !TextUtils.isEmpty(specificTagBeanVO.tagName)
                    ) {
                        tvHint2Span.append(
                            getSellPointText(
                                specificTagBeanVO.tagName
                            )
                        )
                            .append("  |  ")
                    }
                }
            }
        }

        goods.sellPoints?.also {
            // 卖点
            if (!it.isNullOrEmpty()) {
                for (sellPointBeanVO in goods.sellPoints!!) {
                    if (sellPointBeanVO != null &&
                        !TextUtils.isEmpty(sellPointBeanVO.desc)
                    ) {
                        tvHint2Span.append(
                            "  |  " + getSellPointText(
                                sellPointBeanVO.desc
                            )
                        )
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setGoodsTitle(tvTitle: TextView, goodsListBean: GoodsListBean) {
        // An empty title clears the view. Without a promotion first category name, the raw title
        // is shown.
        if (TextUtils.isEmpty(goodsListBean.title)) {
            tvTitle.text = ""
        } else {
            val category = goodsListBean.goodsPromotionCategory
            if (category != null && StringUtil.isNotEmpty(category.firstCategoryName)) {
                val sb = StringBuilder()
                val discountStr = "【" + goodsListBean.discount + "折】"
                // The discount prefix needs a discount strictly between 0 and 10. It also needs
                // either the category's non-empty firstCategoryId to be a substring of the
                // literal, or the promotion fcid to be in GOODS_CATEGORY_ID. For example, fcid
                // "10115" with discount 8 puts the bracketed 8 before the title, while discount 0
                // or 10 does not.
                if (((goodsListBean.category != null &&
                            goodsListBean.category?.firstCategoryId?.let { it.isNotEmpty() && "4，5，2".contains(it) } == true) ||
                            GOODS_CATEGORY_ID.contains(category.fcid)) &&
                    goodsListBean.discount > 0 && goodsListBean.discount < 10
                ) {
                    sb.append(discountStr)
                }
                // A space goes before the title unless the title already starts with the opening
                // bracket. The space is added even when no prefix was appended.
                if (!goodsListBean.title.startsWith("【")) {
                    sb.append(" ")
                }
                sb.append(goodsListBean.title)
                tvTitle.text = SpannableString(sb.toString())
            } else {
                tvTitle.text = goodsListBean.title
            }
        }
    }

    // 底部商品标签
    private fun refreshValueTag(item: GoodsListBean) {
        // Only valuable tags are used. With no tagMap or an empty list, the method returns and the
        // view keeps its layout text.
        item.tagMap?.also {
            val valuableTagList = it[TAG_VALUABLE]
            if (valuableTagList.isNullOrEmpty()) {
                return
            }
            val strList = valuableTagList.map {
                it.tagName
            }
            val tvGoodsValue = requireView().findViewById<TextView>(R.id.tvGoodsValue)
            setTextByMaxLength(tvGoodsValue, strList, StringBuilder(), 12)
        }
    }

    /**
     * Fits as many whole tags as the width allows. The limit is the screen width minus the view's
     * left x on screen minus 30 dp. Tags are added one at a time, and the first one that pushes
     * the measured width past the limit is removed and the loop stops. With a limit of 300 px and
     * running widths 120, 250 and 330, two tags are kept. When cw_game_card is set, every tag is
     * kept.
     */
    private fun setTextByMaxLength(
        textView: TextView,
        strList: List<String>,
        sb: StringBuilder,
        textSize: Int
    ) {
        val screenWidth = DeviceUtils.getCurrentRealScreenWidth()
        val local = IntArray(2)
        textView.getLocationOnScreen(local)
        val textLength = (screenWidth - local[0]) - ViewUtils.dipToPxInt(30f) // - 左边距离 - 右边距离
        for (index in strList.indices) {
            val s = strList[index]
            // The space is appended before start is recorded, so removing a tag leaves a trailing
            // space.
            if (index != 0) sb.append(" ")
            val start = sb.length
            sb.append(s)
            // Measured at textSize, 12 from refreshValueTag, so the result depends on that number
            // matching the view's real text size.
            val sbLength = DensityUtils.getTextWidth(context, sb.toString(), textSize.toFloat())
            AppLog.log("refreshValueTag: textLength = $textLength")
            if (sbLength > textLength && !getBundleWrapper().getBoolean("cw_game_card", false)) {
                sb.delete(start, sb.length)
                break
            }
        }
        textView.text = sb
    }

    private fun refreshBottomHint(item: GoodsListBean) {
        // 卖家昵称标签
        val tagMap = item.tagMap ?: return
        val tagList = tagMap[TAG_SELLER]
        if (tagList.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tvBottomHint).visibility = View.GONE
            return
        }

        requireView().findViewById<TextView>(R.id.tvBottomHint).visibility = View.VISIBLE
        val firstTag = tagList.firstOrNull()
        // The icon shows only the first tag's image, and only when its URL is not blank. The text
        // joins all tag names with spaces, and null tags add empty strings.
        if (firstTag?.tagImageUrl.isNullOrBlank()) {
            requireView().findViewById<AGImageView>(R.id.icnTag).visibility = View.GONE
        } else {
            requireView().findViewById<AGImageView>(R.id.icnTag).visibility = View.VISIBLE
            ImageUtils.loadImage(requireView().findViewById<AGImageView>(R.id.icnTag), firstTag?.tagImageUrl)
        }
        val tagToString: (GoodsListBean.GoodsTag?) -> String = {
            "${it?.tagName ?: ""}"
        }
        requireView().findViewById<TextView>(R.id.tvBottomHint).text =
            tagList?.joinToString(separator = " ", transform = tagToString)
    }

    /**
     * Appends the category name plus a separator. Then it appends the value of the first key
     * property whose first tag is "gameServer" and stops. Properties with no tags are skipped.
     */
    private fun refreshCategory(
        item: GoodsListBean,
        tvHintSb: SpannableStringBuilder
    ) {
        // 一级分类
        if (item.category != null &&
            !TextUtils.isEmpty(item.category?.categoryName)
        ) {
            tvHintSb.append(item.category?.categoryName)
            tvHintSb.append("  |  ")
        }
        val mKeyProperties: List<GoodsListBean.KeyProperties>? = item.keyProperties
        if (mKeyProperties.isNullOrEmpty()) {
            return
        }
        for (bean in item.keyProperties) {
            if (bean.property.propertyTags.isNullOrEmpty()) {
                continue
            }
            if (bean.property.propertyTags[0] == "gameServer") {
                tvHintSb.append(bean.propertyValue.value)
                return
            }
        }
    }

    /**
     * Wraps the whole text in one TagSpan with a light fill, the P1 color and a 2 dp dimension.
     * requireContext throws if the fragment is detached.
     */
    private fun getSellPointText(text: String): SpannableString {
        val result = SpannableString(text)
        result.setSpan(
            TagSpan(
                text,
                Color.parseColor("#FFF6EA"),
                requireContext().resources.getColor(R.color.P1),
                ViewUtils.dipToPx(2f)
            ),
            0,
            text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return result
    }

    /**
     * Shows or hides the Lottie guide and its three companion views together. Hiding also cancels
     * the animation.
     */
    private fun visibleGuide(isShow: Boolean) {
        if (isShow) {
            requireView().findViewById<LottieAnimationView>(R.id.vGuide).playAnimation()
            requireView().findViewById<LottieAnimationView>(R.id.vGuide).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.vgGuideLeft).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.vgGuideRight).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvGuideDesc).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LottieAnimationView>(R.id.vGuide).cancelAnimation()
            requireView().findViewById<LottieAnimationView>(R.id.vGuide).visibility = View.GONE
            requireView().findViewById<View>(R.id.vgGuideLeft).visibility = View.GONE
            requireView().findViewById<View>(R.id.vgGuideRight).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvGuideDesc).visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initDiscount(goods: GoodsListBean) {
        // 优惠劵
        val discount = goods.goodsDiscount
        // The coupon button appears only if goodsDiscount is non-null, isSuccess equals "1", and
        // amountName or the first label is non-blank. Its text is amount then label, so "A" and
        // "B" give "AB". If isSuccess is "1" but both are blank, visibility is left as in the
        // layout.
        val flag = discount != null && discount.isSuccess == "1"
        if (flag) {
            // 展示券信息
            var couponValue: String = goods.goodsDiscount.amountName ?: ""
            if (couponValue.isBlank()) {
                couponValue = ""
            }
            // 是否满减
            val isFullDis: String = goods.goodsDiscount?.labelList?.firstOrNull() ?: ""
            if (couponValue.isNotBlank() || isFullDis.isNotBlank()) {
                requireView().findViewById<ButtonView>(R.id.btnDiscount).visibility = View.VISIBLE
                requireView().findViewById<ButtonView>(R.id.btnDiscount).text = "${couponValue}${isFullDis}"
            }
        } else {
            requireView().findViewById<ButtonView>(R.id.btnDiscount).visibility = View.GONE
        }
    }

    /**
     * On each call it logs the detail exposure and refreshes favorite state for logged-in users.
     * It logs up to three image events and marks loading complete. Finally it shows the guide if
     * the stored flag, default true, is still true.
     */
    override fun onForeground() {
        super.onForeground()

        if (params != null) {
            val subBizLog = params!!.createGoodsBizLog(
                cEvent = true,
                attitudeAction = "查看详情",
                positionIndex = position + 1,
                itemBean = goodsListBean
            )
            subBizLog?.apply {
                setPageInfo(
                    getBizLogPageName()?.buildSpmRaw("card", "0"),
                    this@GoodBrowserFragment
                )
                putGoodsTag(this, goodsListBean)
                if (spmUrl != null) {
                    this.addArg("spm_url", spmUrl)
                }
                commit()
            }
        }

        val subGoodsListBean = goodsListBean
        if (subGoodsListBean != null) {
            if (ServiceLocator.getService(ILoginService::class.java).isLogin &&
                subGoodsListBean.goodsId != null
            ) {
                // Queried only when logged in and goodsId is non-null. The reply reaches the UI
                // through the isFavorite observer.
                viewModel.loadIsFavorite(subGoodsListBean.goodsId)
            }
        }

        // Inspection report tab event. It is logged only when the report has images, and
        // photo_number is the report's image count.
        val images = goodsListBean?.inspectReportBasicInfoDTO?.imageList
        if (!images.isNullOrEmpty()) {
            if (params != null) {
                params!!.createGoodsBizLog(
                    cEvent = true,
                    positionIndex = position,
                    itemBean = goodsListBean,
                    isCard = false
                )?.apply {
                    setPageInfo(
                        getBizLogPageName()?.buildSpmRaw("imgtab", "0"),
                        this@GoodBrowserFragment
                    )
                    if (parentPosition != null) {
                        this.addArg("tab_name", "验号报告")
                        this.addArg("photo_number", images.size)
                    }
                    if (spmUrl != null) {
                        this.addArg("spm_url", spmUrl)
                    }
                    commit()
                }
            }
        }

        if (params != null) {
            val subBizLog = params!!.createGoodsBizLog(
                cEvent = true,
                positionIndex = position,
                itemBean = goodsListBean,
                isCard = false
            )
            val tabName: String
            // vmosInspect picks which tab name is logged for the seller image tab. A missing
            // report or flag counts as false.
            val trueFlag = goodsListBean?.inspectReportBasicInfoDTO?.vmosInspect ?: false
            if (trueFlag) {
                tabName = "发布时验号截图"
            } else {
                tabName = "卖家上传"
            }
            subBizLog?.apply {
                setPageInfo(
                    getBizLogPageName()?.buildSpmRaw("imgtab", "0"),
                    this@GoodBrowserFragment
                )
                if (parentPosition != null) {
                    this.addArg("tab_name", tabName)
                    this.addArg("photo_number", goodsListBean?.images?.size)
                    // Nothing is committed unless parentPosition is set. spm_url is added only
                    // when spmUrl is non-null.
                    spmUrl?.let { this.addArg("spm_url", it) }
                    commit()
                }
            }
        }

        if (params != null) {
            val subBizLog = params!!.createGoodsBizLog(
                cEvent = true,
                positionIndex = 1,
                itemBean = goodsListBean,
                isCard = false
            )
            subBizLog?.apply {
                setPageInfo(
                    getBizLogPageName()?.buildSpmRaw("img", "0"),
                    this@GoodBrowserFragment
                )
                if (parentPosition != null) {
                    this.addArg("card_position", parentPosition!! + 1)
                }
                if (spmUrl != null) {
                    this.addArg("spm_url", spmUrl)
                }
                commit()
            }
        }

        loadComplete()
        // The stored value is compared with true, so a stored false or any non-boolean hides the
        // guide.
        visibleGuide(GlobalContext.getInstance().storage.get(GUIDE_GOODS_BROWSER, true) == true)
    }

    /**
     * Stops and hides the guide whenever the base class reports the page going to background.
     */
    override fun onBackground() {
        super.onBackground()
        visibleGuide(false)
    }

    /**
     * Status bar setup for the full-screen picture page: immersive and transparent, with no light
     * status bar requested.
     */
    override fun lightStatusBar(): Boolean? {
        return false
    }

    override fun isImmerse(): Boolean {
        return true
    }

    override fun isTransparent(): Boolean {
        return true
    }

    /**
     * TabClickCallback entry: the picture module reports a tab name and photo count, and they are
     * logged as a click (cEvent false) under the imgtab spm with item position + 1.
     */
    override fun onClick(tabName: String?, photoNumber: Int?) {
        if (params != null) {
            params!!.createGoodsBizLog(
                cEvent = false,
                positionIndex = position + 1,
                itemBean = goodsListBean,
                isCard = false
            )?.apply {
                setPageInfo(
                    getBizLogPageName()?.buildSpmRaw("imgtab", "0"),
                    this@GoodBrowserFragment
                )
                if (parentPosition != null) {
                    this.addArg("tab_name", tabName)
                    this.addArg("photo_number", photoNumber)
                    // As in onForeground, the event is committed only when parentPosition is
                    // non-null.
                    spmUrl?.let { this.addArg("spm_url", it) }
                    commit()
                }
            }
        }
    }
}
