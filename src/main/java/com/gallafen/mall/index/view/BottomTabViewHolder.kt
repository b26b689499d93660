/*
 * Binds one normal bottom tab: badge count, hot marker, title text, colour and weight, and a
 * Lottie icon that plays while the tab is selected. On each bind, changeSelect compares the
 * holder's adapter position with the listener's currentItem, loads the animation if needed and
 * applies the selected look. The animation comes from a file when the data gives a path, parsed
 * asynchronously, and otherwise from an asset name. alreadySetAnimFile marks a finished load
 * attempt, so later binds skip reloading unless the data's forceRefreshAnim is set. A loaded icon
 * plays when selected and is reset to its first frame otherwise.
 */
package com.gallafen.mall.index.view

import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.gallafen.base.uikit.widget.RedNoticeTextView
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import vallavan.TabItemData
import res.ColorRes2
import res.IdRes2
import AppLog.Logger3
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths

class BottomTabViewHolder(itemView: View) : ItemViewHolder<TabItemData>(itemView) {

    private val hotIcon: View = itemView.findViewById(IdRes2.iv_hot)
    private val titleView: TextView = itemView.findViewById(IdRes2.tv_title) as TextView
    private val iconAnimView: LottieAnimationView = (itemView.findViewById(IdRes2.lottie_icon) as LottieAnimationView).apply {
        // Plays the icon at 1.5 times normal speed.
        speed = 1.5f
    }

    private val badgeView: RedNoticeTextView = (itemView.findViewById(IdRes2.bottom_navigation_badge)) as RedNoticeTextView

    private var mSelected = false
    /**
     * Never reset on rebind, so a recycled holder keeps its old icon unless the new data sets
     * forceRefreshAnim.
     */
    private var alreadySetAnimFile = false

    private fun changeSelect() {
        // If the listener is not a DefaultTabEventListener, selection, title and icon stay as the
        // previous bind left them.
        val listener: RecyclerTabLayout.DefaultTabEventListener<*>? = (listener as? RecyclerTabLayout.DefaultTabEventListener<*>)
        listener?.also { tabEventListener ->
            this.mSelected = this.adapterPosition == tabEventListener.currentItem
            initAnimationIfNeeded(mSelected)
            updateSelectedState(mSelected)
        }

    }

    /**
     * 初始化动画
     */
    private fun initAnimationIfNeeded(isSelected: Boolean) {

        // 如果已经初始化过动画且未强制刷新，则跳过
        if (alreadySetAnimFile && data?.forceRefreshAnim == false) {
            // With null data the comparison is false, so the load runs again.
            return
        }

        val path = data?.getLottieFilePath()
        val inAssetPath = data?.lottieAssetName

        // Stops any running animation before the source is replaced.
        iconAnimView.cancelAnimation()

        // 加载动画资源
        if (path.isNullOrEmpty()) {
            iconAnimView.setAnimation(inAssetPath)
            this.alreadySetAnimFile = true
        } else {
            // In this branch the flag is set only in the async callbacks, so until parsing
            // finishes updateSelectedState leaves the animation alone.
            loadAnimationFromFile(path, inAssetPath, isSelected)
        }
        // 重置强制标识
        data?.forceRefreshAnim = false
    }

    /**
     * 加载动画
     */
    private fun loadAnimationFromFile(
        filePath: String,
        inAssetPath: String?,
        isSelected: Boolean
    ) {

        try {
            // A missing or unreadable file throws here and goes to the catch below.
            val inputStream = Files.newInputStream(Paths.get(filePath))
            // The cache key includes the file path, so each file loaded at one position has its own key.
            LottieCompositionFactory.fromJsonInputStream(inputStream, "tab_lottie_cache_${adapterPosition}_${filePath}")
                .addListener { composition ->
                    // 存在未预置位图的图片资源时，由图片资源自身提供位图
                    val has: Boolean = composition.images.run {
                        // The delegate is installed only when at least one image lacks a bitmap;
                        // it returns an existing bitmap or decodes dirName/fileName next to the
                        // JSON file, so /x/anim.json with images/img_0.png reads
                        // /x/images/img_0.png.
                        !isNullOrEmpty() && any { entry -> !entry.value.hasBitmap() }
                    }
                    if (has) {

                        iconAnimView.setImageAssetDelegate {
                            it.bitmap ?: BitmapFactory.decodeFile(
                                File(File(File(filePath).parentFile, it.dirName), it.fileName).absolutePath
                            )
                        }
                    }
                    iconAnimView.setComposition(composition)
                    // Uses the isSelected captured when loading began; later binds correct it
                    // through updateSelectedState.
                    updateAnimationState(isSelected)
                    alreadySetAnimFile = true
                }
                .addFailureListener { e ->
                    Logger3.error(e)
                    // A failed parse falls back to the asset and sets the loaded flag,
                    // so later binds do not retry the file.
                    iconAnimView.setAnimation(inAssetPath)
                    updateAnimationState(isSelected)
                    alreadySetAnimFile = true
                }
        } catch (e: Exception) {
            Logger3.error(e)
            // 失败后使用资产文件
            iconAnimView.setAnimation(inAssetPath)
            // No state update here: changeSelect calls updateSelectedState next, and with the flag
            // now set it plays or resets the icon.
            alreadySetAnimFile = true
        }
    }

    /**
     * 更新动画状态
     */
    private fun updateAnimationState(isSelected: Boolean) {
        iconAnimView.cancelAnimation()
        if (isSelected) {
            iconAnimView.playAnimation()
        } else {
            // An unselected tab rests on its first frame.
            iconAnimView.progress = 0f
        }
    }

    /**
     * 更新选中状态
     */
    private fun updateSelectedState(isSelected: Boolean) {
        if (isSelected) {
            // Colours from the data take priority; the resource colour is used only when the data
            // is null or gives none.
            titleView.setTextColor(data?.getSelectedTitleColor() ?: ContextCompat.getColor(itemView.context, ColorRes2.tab_text_selected))
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            titleView.text = data?.getSelectedTitle()
        } else {
            titleView.setTextColor(data?.getNormalTitleColor() ?: ContextCompat.getColor(itemView.context, ColorRes2.tab_text_normal))
            titleView.setTypeface(Typeface.DEFAULT)
            titleView.text = data?.title
        }

        // Skips the animation until a load attempt has finished.
        if (alreadySetAnimFile) {
            updateAnimationState(isSelected)
        }
    }

    override fun onBindItemData(data: TabItemData?) {
        super.onBindItemData(data)
        // Null data shows a count of 0 and hides the hot icon.
        badgeView.setMsgCount(data?.msgCount ?: 0)
        hotIcon.visibility = if (data?.showHot == true) View.VISIBLE else View.GONE
        changeSelect()
    }
}
