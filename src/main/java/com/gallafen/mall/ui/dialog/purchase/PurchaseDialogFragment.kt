/*
 * Shows a full-screen dialog that loads the refund reasons for the order id in the fragment
 * arguments, lets the user pick one row and submits that choice. onCreateDialog builds the view,
 * registers the row click handler and starts the reason query. On success the list is stored in
 * datas and shown through showReportList. The click handler and the confirm button share datas and
 * selectPosition. The confirm button dismisses the dialog, calls submitCancelReason with the
 * chosen reason, then calls onResult with an empty Bundle.
 */
package com.gallafen.mall.ui.dialog.purchase

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.common.ToastUtils
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.common.mtop.launchAndCollect
import com.gallafen.mall.api.CommonApi
import com.gallafen.mall.ui.dialog.FullScreenDialog
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener
import res.LayoutIds
import res.ViewIds
import request.RequestParams2

class PurchaseDialogFragment : BaseWindowDialogFragment() {

    private var titleText: TextView? = null
    private var sureButton: ButtonView? = null

    private val factory: ItemViewHolderFactory<FulfillmentRefundReasonDTO> = ItemViewHolderFactory()
    /**
     * Stays null until the reason query succeeds with a non-empty list. Each row's isSelect flag
     * here drives how the row is drawn.
     */
    private var datas: MutableList<FulfillmentRefundReasonDTO>? = null

    private var adapter: RecyclerViewAdapter<FulfillmentRefundReasonDTO>? = null

    // 选中的ItemPosition
    private var selectPosition: Int = -1

    /**
     * Called only from the query's success path, after datas has been checked as non-empty.
     */
    internal fun showReportList() {
        titleText?.text = "请选择退款原因"
        sureButton?.text = "确定"
        adapter?.setAll(datas)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = FullScreenDialog(requireActivity())
        val view = LayoutInflater.from(context).inflate(LayoutIds.purchaseDialog, null)
        sureButton = view.findViewById(ViewIds.sureButton)
        // Stays disabled until the first row is picked; the click handler enables it.
        sureButton?.isEnabled = false
        titleText = view.findViewById(ViewIds.titleText)

        factory.add(
            0,
            LayoutIds.purchaseItem,
            PurchaseViewHolder::class.java,
            object : OnItemClickListener<FulfillmentRefundReasonDTO> {
                override fun onItemClicked(
                    view: View?,
                    observableList: IObservableList<*>?,
                    position: Int,
                    itemData: FulfillmentRefundReasonDTO?
                ) {
                    // Clicking the row that is already selected does nothing, so a selection can
                    // be moved but not cleared.
                    if (position != selectPosition) {
                        // Example: with row 2 selected, clicking row 5 clears and redraws row 2,
                        // then marks row 5 and sets selectPosition to 5.
                        if (selectPosition != -1) {
                            // If the previous index has no item, the handler returns early and the
                            // new row is not selected.
                            val data = datas?.getOrNull(selectPosition) ?: return
                            data.isSelect = false
                            adapter?.notifyItemChanged(selectPosition)
                        } else {
                            // This branch runs only on the first selection, so the button's
                            // listener is attached once. It reads selectPosition when pressed, so
                            // it submits the latest choice.
                            sureButton?.isEnabled = true
                            sureButton?.setOnClickListener {
                                dialog.dismiss()
                                this@PurchaseDialogFragment.submitCancelReason(datas?.get(selectPosition))
                                onResult(Bundle())
                            }
                        }
                        datas?.getOrNull(position)?.let {
                            // The previous row is cleared just above, so this toggle sets the new
                            // row's flag to true.
                            it.isSelect = !it.isSelect
                            selectPosition = position
                            adapter?.notifyItemChanged(position)
                        }
                    }
                }
            }
        )

        // Without an activity the dialog is returned with no content view and no query started.
        adapter = this.activity?.let { RecyclerViewAdapter(it, factory) } ?: return dialog
        val mRecyclerView = view.findViewById<RecyclerView>(ViewIds.recyclerView)
        mRecyclerView.adapter = adapter

        view.findViewById<ImageView>(ViewIds.closeImage).setOnClickListener {
            dialog.dismiss()
        }
        dialog.setContentView(view)
        // A null result, missing reasons or an empty list are handled like a failure: a toast is
        // shown and the dialog is closed.
        activity?.launchAndCollect({
            MtopServiceFactory
                .instance
                .getService(CommonApi::class.java)
                .queryRefundReason(
                    RequestParams2
                        .createBuilder()
                        .addParam("orderId", bundleArguments?.getString("orderId"))
                        .build()
                )
        }, { val builder = this
            builder.onSuccess {
                // Replaces any earlier list with a mutable copy of the response's reasons.
                datas = it?.refundReasons?.toMutableList()
                if (datas == null || datas!!.isEmpty()) {
                    ToastUtils.showToastMessage("操作失败，请联系客服进行操作")
                    dialog.dismiss()
                } else {
                    showReportList()
                }
            }
            builder.onFailure { _, message ->
                ToastUtils.showToastMessage("获取取消原因失败!$message")
                dialog.dismiss()
            }
        })
        return dialog
    }

    // 确认按钮点击
    private fun submitCancelReason(fulfillmentRefundReasonDTO: FulfillmentRefundReasonDTO?) {
        // The request is sent only while the fragment has an activity; otherwise nothing is
        // submitted.
        this.activity?.launchAndCollect({
            MtopServiceFactory
                .instance
                .getService(CommonApi::class.java)
                .submitCancelReason(
                    RequestParams2
                        .createBuilder()
                        .addParam("orderId", bundleArguments?.getString("orderId"))
                        .addParam("reasonId", fulfillmentRefundReasonDTO?.reasonId)
                        .addParam("reasonDetail", fulfillmentRefundReasonDTO?.reasonDetail)
                        .addParam("scene", "default")
                        .build()
                )
        }, { val builder = this
            // Success only shows a toast, because the dialog was already dismissed by the confirm
            // button.
            builder.onSuccess {
                ToastUtils.showToastMessage("取消购买成功")
            }
            // On failure the message is shown and the fragment itself is dismissed.
            builder.onFailure { _, _ ->
                ToastUtils.showToastMessage("操作失败，请联系客服进行操作")
                this@PurchaseDialogFragment.dismiss()
            }
        })
    }

    /**
     * Only calls super, so view references and the adapter remain held after the view is
     * destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
