/*
 * Shows a full-screen dialog that fetches the evidence a user submitted for an order and lists it.
 * onCreateDialog inflates the layout and registers a text-area holder and an image holder on the
 * factory. It then binds a RecyclerView adapter built from that factory and reads orderId and
 * orderEvidenceRecordId from the arguments. Only after that does it start the request. The request
 * runs through launchAndCollect on the host activity: a result goes to UserSubmitEvidenceSuccess
 * along with this fragment, and an error shows a toast.
 */
package com.gallafen.mall.im.dialog.evidence

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.common.ToastUtils
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.common.mtop.launchAndCollect
import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.api.IMCardAPI
import com.gallafen.mall.im.viewholder.CommonCardImageItemHolder
import com.gallafen.mall.im.viewholder.CommonCardTextAreaItemHolder
import com.gallafen.mall.ui.dialog.FullScreenDialog
import com.gallafen.mall.ui.resColor
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import request.RequestParams2

class EvidenceDialogFragment : BaseWindowDialogFragment() {
    /**
     * Filled from the arguments in onCreateDialog. It stays null if the key is absent, and the
     * request is built with it as it is.
     */
    private var orderId: String? = null
    private var orderEvidenceRecordId: String? = null

    /**
     * Each row's view type is taken from its entry's itemType, so every entry's itemType must
     * match one of the numbers added in onCreateDialog.
     */
    private val factory = ItemViewHolderFactory<TypeEntry<*>> { list, position ->
        list[position].itemType
    }

    /**
     * Assigned in onCreateDialog, and only when a host activity exists.
     */
    lateinit var adapter: RecyclerViewAdapter<TypeEntry<*>>

    private var titleText: TextView? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val contentDialog = FullScreenDialog(requireActivity())
        val view = LayoutInflater.from(context).inflate(
            LayoutIds.infoListDialog,
            null
        )
        titleText = view.findViewById(ResourceIds.titleView)
        /// 每个type一定要写
        factory.add(
            10004,
            CommonCardTextAreaItemHolder.getLayoutId(),
            CommonCardTextAreaItemHolder::class.java
        )
        factory.add(
            10005,
            CommonCardImageItemHolder.layout,
            CommonCardImageItemHolder::class.java
        )
        // Without a host activity the dialog is returned as it is, with no adapter, close
        // listener, content view or request.
        val currentActivity = activity ?: return contentDialog
        adapter = RecyclerViewAdapter(currentActivity, factory)
        view.findViewById<RecyclerView>(ResourceIds.recyclerView)
            .setPadding(12.resColor(), 0, 12.resColor(), 0)
        view.findViewById<RecyclerView>(ResourceIds.recyclerView)
            .adapter = adapter

        view.findViewById<ImageView>(ResourceIds.closeImage).setOnClickListener {
            contentDialog.dismiss()
        }
        //这个view是 dialog 的 window内容，不是整个 dialog
        contentDialog.setContentView(view)

        // 从arguments中获取订单id
        bundleArguments.keySet().map { key ->
            when (key) {
                "orderId" -> {
                    // Any other keys in the arguments are ignored, and a missing key leaves its
                    // field unchanged.
                    orderId = bundleArguments.getString(key)
                }
                "orderEvidenceRecordId" -> {
                    orderEvidenceRecordId = bundleArguments.getString(key)
                }
            }
        }
        view.findViewById<TextView>(ResourceIds.titleView).text =
                "查看凭证"
        // Must run after the arguments loop, because the default parameters take both ids from the
        // fields at call time.
        getUserSubmitEvidenceInfo()
        //这个view是 dialog 的 window内容，不是整个 dialog
        contentDialog.setContentView(view)
        contentDialog.setCancelable(true)
        return contentDialog
    }

    /**
     * The default parameters read the fields when the method is called, so a caller may pass other
     * ids without changing the stored ones.
     */
    private fun getUserSubmitEvidenceInfo(
        orderId: String? = this.orderId,
        orderEvidenceRecordId: String? = this.orderEvidenceRecordId
    ) {
        // No request is started when the fragment has no activity.
        activity?.let {
            it.launchAndCollect(
                {
                    val imApi = MtopServiceFactory.create(IMCardAPI::class.java)
                    imApi.getUserSubmitEvidenceInfo(
                        RequestParams2.createBuilder()
                            .add("orderId", orderId)
                            .add(
                                "orderEvidenceRecordId",
                                orderEvidenceRecordId
                            )
                            .build()
                    )
                },
                {
                    // The response goes to UserSubmitEvidenceSuccess, which is handed this
                    // fragment; nothing in this method adds entries to the adapter itself.
                    onSuccess(UserSubmitEvidenceSuccess(this@EvidenceDialogFragment))
                    // Both error arguments are ignored, so every failure shows the same retry
                    // toast.
                    onError { _, _ ->
                        ToastUtils.showToastMessage("校验失败，请重新输入")
                    }
                }
            )
        }
    }
}
