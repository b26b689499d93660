/*
 * Embeds a picture-browsing fragment, loaded by class name, inside this immersive page and hands
 * it this page's bundle arguments. When the post button is pressed, it sends back a result bundle
 * and closes.
 */
package com.gallafen.mall.goodslist3.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework

class CoverBrosePicFragment : BaseBizRootViewFragment() {

    override fun getContentLayout(): Int = ResourceIdsBlockTwo.good_cover_bubble_pic_layout

    override fun isImmerse(): Boolean {
        return true
    }

    override fun lightStatusBar(): Boolean? {
        return false
    }

    override fun onInitView(view: View) {
        // The fragment is resolved from a fully qualified name string, so the string must match
        // the target class's name.
        val fragment: BaseFragment = GundamxFramework.getInstance().environment.loadFragment("com.gallafen.mall.picture.matisse.internal.ui.DefaultBrowsePicFragment")
        fragment.setBundleArguments(bundleWrapper.bundle)
        // The child fragment manager keeps the embedded fragment inside this fragment's lifecycle.
        val fragmentManager = childFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(ResourceIdsBlockOne.pic_request_container, fragment)
        transaction.commit()
        // The safe call skips wiring the listener if the view or button is absent.
        val back = getView()?.findViewById<Button>(ResourceIdsBlockOne.btn_post)
        // Clicking marks the picture as clicked in the result and closes this page
        back?.setOnClickListener(View.OnClickListener {
            val results = Bundle()
            results.putBoolean("pic_click", true)
            setResultBundle(results)
            popFragment()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
