/*
 * Binds the central bottom tab's icon as a Lottie animation. On bind it loads the animation once,
 * either from a JSON file path in the item data or from the bundled asset. It then plays the
 * animation when this tab is current and resets it to the first frame otherwise. File loading is
 * asynchronous, and the alreadySetAnimFile flag keeps selection updates off the view until an
 * animation is set.
 */
package com.gallafen.mall.index.view

import android.graphics.BitmapFactory
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import vallavan.TabItemData
import logging.Logger
import res.ViewIds
import java.io.File
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.Paths

class BottomTabCentralViewHolder(itemView: View) : ItemViewHolder<TabItemData>(itemView) {
    companion object {
        private const val LOTTIE_ASSETS = "lottie/tabbar_icon_central_seller.json"
    }

    private var mSelected = false

    private val mLottieAnimationView: LottieAnimationView

    /**
     * This is set only after some animation has been applied. On the file path that happens inside
     * a listener, later than the bind call.
     */
    private var alreadySetAnimFile = false

    init {
        mLottieAnimationView = itemView.findViewById(ViewIds.lottieAnimationView)
        mLottieAnimationView.speed = 1.5f
    }

    private fun initAnimationIfNeeded(selectedAnimIconFromFile: String?, selected: Boolean) {
        // A reload happens when nothing is loaded yet, or when needReloadAnim is true or null.
        // Clearing the flag afterwards stops every rebind from reloading.
        if (!alreadySetAnimFile || data?.needReloadAnim != false) {
            if (!selectedAnimIconFromFile.isNullOrEmpty()) {
                loadAnimationFromFile(selectedAnimIconFromFile, selected)
            } else {
                mLottieAnimationView.setAnimation(LOTTIE_ASSETS)
                alreadySetAnimFile = true
            }
            data?.needReloadAnim = false
        }
    }

    private fun loadAnimationFromFile(filePath: String, selected: Boolean) {
        try {
            val path = Paths.get(filePath)

            val inputStream: InputStream = Files.newInputStream(path)

            LottieCompositionFactory.fromJsonInputStream(
                inputStream,
                "tab_lottie_cache_${adapterPosition}_${filePath}"
            ).addListener { c ->
                if (c.images.isNotEmpty() && c.images.values.any { image -> !image.hasBitmap() }) {
                    mLottieAnimationView.setImageAssetDelegate {
                        return@setImageAssetDelegate it.bitmap ?: BitmapFactory.decodeFile(
                            File(File(File(filePath).parentFile, it.dirName), it.fileName).absolutePath
                        )
                    }
                }
                mLottieAnimationView.setComposition(c)
                updateAnimationState(selected)
                alreadySetAnimFile = true
            }.addFailureListener { e ->
                Logger.logError(e)
                // Falling back to the bundled asset keeps the tab showing an icon.
                mLottieAnimationView.setAnimation(LOTTIE_ASSETS)
                updateAnimationState(selected)
                alreadySetAnimFile = true
            }
        } catch (e: Exception) {
            Logger.logError(e)
            // No state update happens here; updateSelectedState, called right after in
            // onBindItemData, applies it because the flag is now true.
            mLottieAnimationView.setAnimation(LOTTIE_ASSETS)
            alreadySetAnimFile = true
        }
    }

    private fun updateAnimationState(selected: Boolean) {
        mLottieAnimationView.cancelAnimation()
        if (selected) {
            mLottieAnimationView.playAnimation()
        } else {
            mLottieAnimationView.progress = 0f
        }
    }

    private fun updateSelectedState(selected: Boolean) {
        if (!alreadySetAnimFile) return
        updateAnimationState(selected)
    }

    override fun onBindItemData(data: TabItemData?) {
        super.onBindItemData(data)
        // The tab counts as selected only when the listener is a TabEventListener whose
        // currentItem equals this holder's binding position.
        var selected =
            listener is RecyclerTabLayout.TabEventListener<*> && bindingAdapterPosition == (listener as RecyclerTabLayout.TabEventListener<*>).currentItem

        initAnimationIfNeeded(data?.selectedAnimIconFromFile, selected)
        // On a first asynchronous file load the flag is still false, so this does nothing and the
        // load listener applies the state instead.
        updateSelectedState(selected)

        mSelected = selected
    }
}
