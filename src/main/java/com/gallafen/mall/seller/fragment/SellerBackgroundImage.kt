package com.gallafen.mall.seller.fragment

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.seller.FastResaleDecoration
import com.gallafen.mall.seller.ViewIds
import com.r2.diablo.arch.component.imageloader.LoadImageCallback

/**
 * The sell tab's observer of the resale section's background picture: the bundled [icon] until
 * the server's picture (its URL, when given) has loaded; the list redraws its decoration each time.
 */
internal fun backgroundImageObserver(
    decoration: FastResaleDecoration,
    fragment: SellerFragment2,
    icon: Drawable?
): (String?) -> Unit = { url ->
    fun show(drawable: Drawable?) {
        decoration.setBackgroundImage(drawable)
        fragment.view?.findViewById<RecyclerView>(ViewIds.recyclerView)?.invalidateItemDecorations()
    }
    show(icon)
    if (!TextUtils.isEmpty(url)) {
        ImageUtils.loadImage2(url, object : LoadImageCallback.SimpleLoadImageCallback() {
            override fun onLoadingComplete(imageUri: String?, bitmap: Bitmap?) {
                if (bitmap != null && fragment.isAdded) show(BitmapDrawable(fragment.resources, bitmap))
            }
        })
    }
}
