/*
 * Shows an error page whose header title, content title and message come from the bundle's "title"
 * and "message" entries, and the back button pops the fragment. Taps on the error image are
 * counted in mClickCount, and the fifth tap shows the url text filled from the bundle's "url"
 * entry. Later taps do nothing because the counter stops at 5.
 */
package com.gallafen.common.codescan.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.resid2.ErrorViewIds
import app.resid2.ThemeStyleResIds
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment

class PullUpErrorFragment : BaseBizRootViewFragment() {

    /**
     * Capped at 5 by the check in the image click listener, and never reset while this fragment
     * instance lives.
     */
    private var mClickCount = 0 ;

    override fun getContentLayout(): Int =
        ThemeStyleResIds.pullUpErrorLayout


    override fun onInitView(view: View) {
        requireView().findViewById<ImageView>(ErrorViewIds.backButton).setOnClickListener {
            popFragment()
        }


        requireView().findViewById<TextView>(ErrorViewIds.headerTitleText).setText(bundleWrapper.getString("title"))
        requireView().findViewById<TextView>(ErrorViewIds.contentTitleText).setText(bundleWrapper.getString("title"))
        requireView().findViewById<TextView>(ErrorViewIds.messageText).setText(bundleWrapper.getString("message"))
        requireView().findViewById<ImageView>(ErrorViewIds.errorImage).setOnClickListener {
               // the fifth tap reveals the url that failed
               if (mClickCount < 5) {
                   mClickCount++;
                   if (mClickCount == 5) {
                       requireView().findViewById<TextView>(ErrorViewIds.urlText).apply {
                           visibility = View.VISIBLE
                           text = bundleWrapper.getString("url")
                       }
                   }
               }



        }


    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
