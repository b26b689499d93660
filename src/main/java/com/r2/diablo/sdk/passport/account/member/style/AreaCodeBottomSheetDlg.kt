/*
 * Shows a country dialling-code picker as a bottom sheet that opens fully expanded and cannot be
 * dragged. The dialog owns an AreaCodeAdapter: a row click only moves the adapter's highlight, and
 * the confirm button reads the highlighted entry and passes its code and country to the caller's
 * listener, then closes. Callers build it with create, then call setData, setSelectIndex and
 * setOnItemClickListener, which can be chained. Panel clicks, confirm and close each send a
 * tracking event.
 */
package com.r2.diablo.sdk.passport.account.member.style

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.r2.diablo.arch.library.base.util.ViewUtils
import com.r2.diablo.sdk.passport.account.api.dto.response.config.AppAreaConfigRespDTO.CountryCode
import com.r2.diablo.sdk.passport.account.member.DrawableResources
import com.r2.diablo.sdk.passport.account.member.LayoutIds
import com.r2.diablo.sdk.passport.account.member.StyleResources
import com.r2.diablo.sdk.passport.account.member.ViewIds
import passport.PassportTrack

class AreaCodeBottomSheetDlg(context: Context) :
    BottomSheetDialog(context, StyleResources.bottomSheetDialogStyle) {

    companion object {
        fun create(context: Context): AreaCodeBottomSheetDlg {
            return AreaCodeBottomSheetDlg(context)
        }
    }

    private var mItemClickListener: OnItemClickListener? = null
    /**
     * Created on first access, which happens inside init when the adapter is attached to the list.
     */
    private val mAdapter: AreaCodeAdapter by lazy { AreaCodeAdapter(context) }

    init {
        setCanceledOnTouchOutside(true)
        val rootView =
            LayoutInflater.from(context).inflate(LayoutIds.areaCodeDialog, null, false)
        setContentView(rootView)
        // Looks up the Material container that hosts the content; the sheet styling below only
        // applies when that container exists.
        val bottomSheet = delegate.findViewById(R.id.design_bottom_sheet) as View?
        if (bottomSheet != null) {
            window?.findViewById<View>(ViewIds.container)?.let {
                it.setBackgroundColor(Color.TRANSPARENT)
            }
            bottomSheet.setBackgroundColor(
                ContextCompat.getColor(
                    context, android.R.color.transparent
                )
            )
            // Fixes the sheet height at 595dp converted to pixels.
            bottomSheet.layoutParams.height = ViewUtils.dipToPxInt(595f)
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.isDraggable = false
            // Skipping the collapsed state and disabling drag keep the sheet either fully open or
            // hidden.
            behavior.skipCollapsed = true
            behavior.isHideable = true
        }

        rootView.findViewById<ImageView>(ViewIds.ivClose).setOnClickListener {
            dismiss()
        }
        val recyclerView = rootView.findViewById<RecyclerView>(ViewIds.rvAreaCode)
        recyclerView.layoutManager =
            LinearLayoutManager(context)
        recyclerView.addItemDecoration(
            SwitchAccountDividerItemDecoration(
                context,
                DrawableResources.divider
            )
        )
        // Without an item animator, the two row updates from a selection change redraw at once
        // with no change animation.
        recyclerView.itemAnimator = null
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : AreaCodeAdapter.OnItemClickListener {
            override fun onClickItemView(v: View, index: Int) {
                PassportTrack
                    .build("getcode_panel", "click")
                    .commitToWidgetClick()
                // A click only moves the highlight, and the caller is told nothing until confirm.
                setSelectIndex(index)
            }

        })
        rootView.findViewById<TextView>(ViewIds.tvConfirm)
            .setOnClickListener {
                var code = ""
                var country = ""
                val index = mAdapter.selectIndex
                val data = mAdapter.getData()
                // An index outside the list, such as 0 on an empty list, leaves both values empty,
                // and the listener still gets called.
                if (index >= 0 && index < data.size) {
                    code = data[index].code
                    country = data[index].country
                }
                mItemClickListener?.onClickItemView(code, country)
                PassportTrack
                    .build("getcode_panel", "confirm")
                    .commitToWidgetClick()
                // Dismissing also runs the dismiss listener, so one confirm records both a
                // "confirm" and a "close" event.
                dismiss()
            }
        setOnDismissListener {
            PassportTrack
                .build("getcode_panel", "close")
                .commitToWidgetClick()
        }
    }

    fun setData(list: List<CountryCode>) {
        mAdapter.setData(list)
    }

    /**
     * Returns the dialog so the call can be chained after create.
     */
    fun setOnItemClickListener(l: OnItemClickListener): AreaCodeBottomSheetDlg {
        mItemClickListener = l
        return this
    }

    fun setSelectIndex(index: Int) {
        // The value is passed straight to the adapter with no bounds check.
        mAdapter.selectIndex = index
    }

    interface OnItemClickListener {
        fun onClickItemView(code: String, country: String)

    }
}
