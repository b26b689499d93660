/*
 * Shows full-size pictures in a ViewPager, from one of two argument sets. When "new_data" parses
 * into an ImagesItem list, its urls and thumbnails feed the adapter. The start page is then
 * Convertor's global index of "position" within tab "tab_index". Otherwise the "urls" and
 * "thumbnail" lists are used, starting at "position". Convertor may supply a header page listener
 * that moves the pager and follows page changes.
 */
package com.gallafen.mall.picture.matisse.internal.ui

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.mall.picture.Convertor
import com.gallafen.mall.picture.matisse.internal.ui.adapter.SamplePagerAdapter
import com.gallafen.picture.api.ImagesItem
import com.r2.diablo.arch.library.base.util.JsonUtils
import res.R
import resources.DialogViewIds

/**
 * The big-picture browser, loaded by class name. It pages through the pictures of "new_data" (the
 * tabs' ImagesItem list as JSON, opened at "position" of tab "tab_index") or of "urls" with their
 * "thumbnail" list, opened at "position".
 */
class DefaultBrowsePicFragment : BaseBizRootViewFragment() {

    override fun getContentLayout(): Int = R.layout.fragment_default_browse_pic

    override fun isImmerse(): Boolean = true

    override fun lightStatusBar(): Boolean? = false

    @Suppress("UNCHECKED_CAST")
    override fun onInitView(view: View) {
        val args = bundleArguments
        // A null result selects the "urls" branch below, so either argument set may be given.
        val items = JsonUtils.parseList(args.getString("new_data"), ImagesItem::class.java)
        val pager = view.findViewById<ViewPager>(R.id.pic_view_pager)
        val position: Int
        pager.adapter = if (items != null) {
            position = Convertor.getGlobalPosition(items, args.getInt("tab_index"), args.getInt("position"))
            SamplePagerAdapter(this, Convertor.getUrls(items) as ArrayList<String>, Convertor.getThumbnails(items) as ArrayList<String>)
        } else {
            position = args.getInt("position")
            // A missing "urls" list becomes an empty one, while a missing "thumbnail" list stays
            // null for the adapter.
            SamplePagerAdapter(this, args.getStringArrayList("urls") ?: ArrayList(), args.getStringArrayList("thumbnail"))
        }
        view.findViewById<View>(DialogViewIds.pic_header_back).setOnClickListener { onActivityBackPressed() }
        // bindHeader may return a listener. If it does, it is registered and told the start
        // position once, because setting currentItem alone may not report a page change.
        Convertor.bindHeader(this, view, items) { pager.currentItem = it }?.let {
            pager.addOnPageChangeListener(it)
            it.onPageSelected(position)
        }
        // Set last, after the adapter and any header listener are in place.
        pager.currentItem = position
    }
}
