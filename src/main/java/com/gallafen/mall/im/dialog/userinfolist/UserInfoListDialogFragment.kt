/*
 * Shows a full-screen dialog that lists UserInfoDTO items for a target id taken from the
 * arguments, and lets the user pick one. onCreateDialog inflates the layout, registers the item
 * view holder with its click handler, wires the adapter and close button, then observes the view
 * model's loading flag and user list before asking it to fetch. A picked item goes to onResult
 * under the key "onResult" and the dialog closes; the close button passes null instead.
 */
package com.gallafen.mall.im.dialog.userinfolist

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.mall.im.bean.UserInfoDTO
import com.gallafen.mall.im.ImViewIds
import com.gallafen.mall.im.ImLayouts
import com.gallafen.mall.ui.dialog.FullScreenDialog
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener

/**
 * 自定义 样式对话框
 */
class UserInfoListDialogFragment : BaseWindowDialogFragment() {
    private val factory = ItemViewHolderFactory<UserInfoDTO>()
    private val viewModel by viewModels<UserInfoListViewModel>()
    private var adapter: RecyclerViewAdapter<UserInfoDTO>? = null
    private var titleText: TextView? = null
    private var loadingProgress: LottieAnimationView? = null
    private var optionsRecycler: RecyclerView? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = FullScreenDialog(requireActivity())
        // Despite its name, this holds the inflated root view; it has no parent until
        // setContentView attaches it.
        val inflater = LayoutInflater.from(context).inflate(ImLayouts.userInfoListDialog, null)
        titleText = inflater.findViewById(ImViewIds.userInfoListTitle)
        loadingProgress = inflater.findViewById(ImViewIds.userInfoListLoading)
        optionsRecycler = inflater.findViewById(ImViewIds.userInfoListRecycler)
        val btnClose = inflater.findViewById<ImageView>(ImViewIds.userInfoListClose)
        // Registers view type 0 with the item layout, so every row uses UserInfoViewHolder and
        // shares this click handler.
        factory.add(0, ImLayouts.userInfoItem, UserInfoViewHolder::class.java, object:OnItemClickListener<UserInfoDTO>{
            override fun onItemClicked(
                view: View?,
                observableList: IObservableList<*>?,
                position: Int,
                itemData: UserInfoDTO?
            ) {
                // Rows whose isRead is non-null do nothing when clicked; only rows with a null
                // isRead are returned and close the dialog.
                if (itemData?.isRead != null) {
                    return
                }
                onResult(Bundle().apply {
                    putSerializable("onResult", itemData)
                })
                dialog.dismiss()
            }
        })
        // Without a host activity the dialog is returned without content
        val hostActivity = activity ?: return dialog
        adapter = RecyclerViewAdapter(hostActivity, factory)
        optionsRecycler?.adapter = adapter

        btnClose.setOnClickListener {
            onResult(null)
            dialog.dismiss()
        }
        dialog.setContentView(inflater)
        var targetId:String? = null
        // map is used only for its side effects; keys other than "targetId" and "dialogTitle" are
        // ignored, and a missing "targetId" leaves null for fetchUserList.
        bundleArguments.keySet().map {
            when(it) {
                "targetId" -> {
                    targetId = bundleArguments.getString("targetId")
                }
                "dialogTitle" -> {
                    titleText?.text = bundleArguments.getString("dialogTitle")
                }
            }
        }
        viewModel.loading.observe(this) {
            // The spinner and the list are shown one at a time: true hides the list, false hides
            // the spinner.
            if (it) {
                loadingProgress?.visibility = View.VISIBLE
                loadingProgress?.playAnimation()
                optionsRecycler?.visibility = View.GONE
            } else {
                loadingProgress?.cancelAnimation()
                loadingProgress?.visibility = View.GONE
                optionsRecycler?.visibility = View.VISIBLE
            }
        }
        viewModel.userList.observe(this) {
            // Replaces the whole adapter contents with each emitted list.
            adapter?.setAll(it)
        }
        viewModel.fetchUserList(targetId)
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Stops the Lottie animation, which may still be playing if the dialog closes while
        // loading.
        loadingProgress?.cancelAnimation()
        super.onDismiss(dialog)
    }
}
