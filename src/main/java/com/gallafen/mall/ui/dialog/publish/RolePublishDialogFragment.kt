/*
 * Shows a full-screen dialog whose content comes from a JSON string passed in the "popContent"
 * argument. onCreateDialog inflates the layout and hands it to initView before setting it as the
 * dialog content. initView looks up each view, parses the JSON and fills in the background, logo,
 * title, footer text and a list of tips. It then shows one button view per recognised button type.
 * Tapping a button sends its url back through onResult under "navigationUrl" and dismisses the
 * dialog.
 */
package com.gallafen.mall.ui.dialog.publish

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.ui.dialog.FullScreenDialog
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.imageloader.ImageOptions
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.arch.library.base.util.ViewUtils

import res.LayoutIds
import res.ViewIds

class RolePublishDialogFragment : BaseWindowDialogFragment() {
    private var optionsTitle: TextView? = null
    private var mainTitle: TextView? = null
    private var mainSubtitle: TextView? = null
    private var preTitle: TextView? = null
    private var perSubtitle: TextView? = null
    private var mainButton: View? = null
    private var preButton: View? = null
    private var mPopBg: ImageLoadView? = null
    private var optionsRecycler: RecyclerView? = null
    private var adapter: RecyclerViewAdapter<PopDescList>? = null
    private var logo: ImageLoadView? = null
    private var popDes: TextView? = null


    /**
     * The view tree is built and filled before setContentView, so the dialog is complete when it
     * is first shown.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = FullScreenDialog(requireContext())
        val contentView = LayoutInflater.from(context).inflate(
            LayoutIds.publishCheckDialog, null
        )
        initView(contentView)
        dialog.setContentView(contentView)
        return dialog
    }

    private fun initView(rootView: View) {
        rootView.findViewById<ImageView>(ViewIds.closeIcon).setOnClickListener { v -> dismiss() }
        mPopBg = rootView.findViewById(ViewIds.popBg)
        mPopBg?.setHeightRatio(0.61f)
        logo = rootView.findViewById(ViewIds.logo)
        optionsTitle = rootView.findViewById(ViewIds.optionsTitle)
        mainButton = rootView.findViewById(ViewIds.mainButton)
        preButton = rootView.findViewById(ViewIds.preButton)
        mainTitle = rootView.findViewById(ViewIds.mainTitle)
        mainSubtitle = rootView.findViewById(ViewIds.mainSubtitle)
        preTitle = rootView.findViewById(ViewIds.preTitle)
        popDes = rootView.findViewById(ViewIds.popDes)
        perSubtitle = rootView.findViewById(ViewIds.perSubtitle)
        optionsRecycler = rootView.findViewById(ViewIds.optionsRecycler)
        // If the fragment has no activity yet, this returns early. No adapter is attached and
        // nothing from popContent is shown, but the close icon still works.
        val activity: FragmentActivity = activity ?: return
        adapter = RecyclerViewAdapter(activity, factory)
        optionsRecycler?.adapter = adapter
        val bundleArguments = bundleArguments
        // When parsing gives null, every content view keeps its layout default.
        val popContent = JsonUtils.parseBean(bundleArguments?.getString("popContent"),
            PopContent::class.java)
        if (popContent != null) {
            // Two of the four corner radii are 16dp converted to pixels, and the other two are
            // zero.
            ImageUtils.displayImageWithOptions(mPopBg, popContent.backgroundUrl,
                ImageOptions().setCornerRadii(ViewUtils.dipToPxInt(16f), ViewUtils.dipToPxInt(16f), 0, 0))
            ImageUtils.displayImage(logo, popContent.headerLogo)
            // A null or empty title hides the view, so no space is left for it.
            if (!TextUtils.isEmpty(popContent.title)) {
                optionsTitle?.visibility = View.VISIBLE
                optionsTitle?.text = popContent.title
            } else {
                optionsTitle?.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(popContent.footerDesc)) {
                popDes?.visibility = View.VISIBLE
                popDes?.text = popContent.footerDesc
            } else {
                popDes?.visibility = View.GONE
            }
            // Every tip uses view type 0, which the factory maps to RolePublishTipsViewHolder.
            adapter?.setAll(popContent.popDescList)
            if (popContent.buttonList != null) {
                // Entries of any other type are skipped. If two entries share a type, they write
                // to the same views: the later entry's non-empty text and its listener replace the
                // earlier ones.
                for (buttonList in popContent.buttonList.orEmpty()) {
                    if (buttonList.type == "PUBLISH_ROLE") {
                        mainButton?.visibility = View.VISIBLE
                        // When the url is empty, this code makes the main button visible but gives
                        // it no click listener.
                        if (!TextUtils.isEmpty(buttonList.url)) {
                            mainButton?.setOnClickListener {
                                val bundle = Bundle()
                                bundle.putString("navigationUrl", buttonList.url)
                                // The url goes back in a Bundle through onResult before the dialog
                                // is dismissed.
                                onResult(bundle)
                                dismiss()
                            }
                        }
                        // Title and subtitle are only changed when the entry has text for them.
                        // Otherwise they keep the visibility set in the layout.
                        if (!TextUtils.isEmpty(buttonList.text)) {
                            mainTitle?.visibility = View.VISIBLE
                            mainTitle?.text = buttonList.text
                        }
                        if (!TextUtils.isEmpty(buttonList.des)) {
                            mainSubtitle?.visibility = View.VISIBLE
                            mainSubtitle?.text = buttonList.des
                        }
                    } else if (buttonList.type == "PUBLISH_ACCOUNT") {
                        preButton?.visibility = View.VISIBLE
                        // This listener is attached whether or not the url is empty, so the bundle
                        // can carry an empty or null url.
                        preButton?.setOnClickListener {
                            val bundle = Bundle()
                            bundle.putString("navigationUrl", buttonList.url)
                            onResult(bundle)
                            dismiss()
                        }
                        if (!TextUtils.isEmpty(buttonList.text)) {
                            preTitle?.visibility = View.VISIBLE
                            preTitle?.text = buttonList.text
                        }
                        if (!TextUtils.isEmpty(buttonList.des)) {
                            perSubtitle?.visibility = View.VISIBLE
                            perSubtitle?.text = buttonList.des
                        }
                    }
                }
            }
        }
    }


    /**
     * Built lazily on first use, which happens when initView creates the adapter.
     */
    private val factory: ItemViewHolderFactory<PopDescList> by lazy {
        ItemViewHolderFactory<PopDescList>().apply {
            add(0, LayoutIds.rolePublishTipsItem, RolePublishTipsViewHolder::class.java)
        }
    }

}
