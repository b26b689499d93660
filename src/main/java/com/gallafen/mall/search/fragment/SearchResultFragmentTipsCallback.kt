package com.gallafen.mall.search.fragment

import android.graphics.Bitmap
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.gallafen.common.imageloader.ImageLoadView
import com.r2.diablo.arch.component.imageloader.LoadImageCallback
import res.R

/**
 * Shows the search results' feedback entry once its image (the server's imgUrl) has loaded; a
 * failed or cancelled load keeps it hidden. type is the search type that asked for the entry.
 */
class SearchResultFragmentTipsCallback(
    private val fragment: SearchResultFragment,
    private val type: Int,
    private val result: JSONObject
) : LoadImageCallback.SimpleLoadImageCallback() {

    private fun entry(): ImageLoadView? = fragment.view?.findViewById(R.id.iv_tips_entry)

    override fun onLoadingComplete(imageUri: String?, bitmap: Bitmap?) {
        val entry = entry() ?: return
        if (bitmap == null) {
            entry.visibility = View.GONE
            return
        }
        entry.setImageBitmap(bitmap)
        entry.visibility = View.VISIBLE
    }

    override fun onLoadingFailed(imageUri: String?, t: Throwable?) {
        entry()?.visibility = View.GONE
    }

    override fun onLoadingCancelled(imageUri: String?) {
        entry()?.visibility = View.GONE
    }
}
