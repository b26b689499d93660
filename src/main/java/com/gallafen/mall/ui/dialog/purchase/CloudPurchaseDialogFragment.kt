/*
 * Shows a full-screen dialog that loads the cancellation reasons for an order, lets the user pick
 * one reason and confirm it. onCreateDialog builds the views and registers two row types with the
 * view-holder factory. It then starts the reason query keyed by the "orderId" argument.
 * RefundReasonsLoadedCallback fills titleText, sureButton and adapter through their internal
 * visibility, and RefundReasonsFailedCallback dismisses the dialog on error. The row click
 * listener keeps selectPosition as the single selected row and rebinds the confirm button, whose
 * click dismisses the dialog, sends the confirm request and reports a result bundle.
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
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener
import res.LayoutIds
import res.ViewIds
import request.RequestParams2

class CloudPurchaseDialogFragment : BaseWindowDialogFragment() {

    /**
     * Internal so RefundReasonsLoadedCallback can set the title once reasons arrive; it stays null
     * until onCreateDialog runs.
     */
    internal var titleText: TextView? = null
    internal var sureButton: ButtonView? = null

    /**
     * Created in onCreateDialog and filled by RefundReasonsLoadedCallback; it stays null if the
     * fragment had no activity when the dialog was built.
     */
    internal var adapter: RecyclerViewAdapter<TypeEntry<*>>? = null
    /**
     * Picks the row layout from each entry's item type: 0 for reason rows and 1 for the tips row,
     * matching the types registered in onCreateDialog.
     */
    private val factory = ItemViewHolderFactory<TypeEntry<*>> { list, i ->
        list[i].getItemType()
    }
    /**
     * Adapter position of the currently selected reason, or -1 before any pick; because the tips
     * entry is added first, reasons start at position 1.
     */
    private var selectPosition = -1

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = FullScreenDialog(requireActivity())
        val root = LayoutInflater.from(context).inflate(LayoutIds.cloud_purchase_dialog, null)
        sureButton = root.findViewById(ViewIds.sure_button)
        // Stays disabled until the first reason is picked, so confirm always has a reason to send.
        sureButton?.isEnabled = false
        titleText = root.findViewById(ViewIds.title_text)
        factory.add(0, LayoutIds.cloud_purchase_item,
            CloudPurchaseViewHolder::class.java,
            object : OnItemClickListener<CancelFulfillmentIMCardInfoDTO.ApplyReasonOption> {
                override fun onItemClicked(
                    view: View?,
                    observableList: IObservableList<*>?,
                    position: Int,
                    itemData: CancelFulfillmentIMCardInfoDTO.ApplyReasonOption?) {

                    // Tapping the row that is already selected does nothing, so once a reason is
                    // chosen the selection can move to another row but cannot be cleared.
                    if (position != selectPosition) {
                            if(selectPosition != -1) {
                                // Clears the previous row's flag before the new row is marked,
                                // which keeps at most one reason selected; for example, picking
                                // position 3 after position 2 unselects position 2.
                                val entry = observableList?.getOrNull(selectPosition) ?: return
                                ((entry as? TypeEntry<*>)?.getEntry() as? CancelFulfillmentIMCardInfoDTO.ApplyReasonOption)
                                    ?.isSelect = false
                                adapter?.notifyItemChanged(selectPosition)
                            } else {
                                // Runs on the first pick only: selectPosition is still -1, so
                                // there is no old row to clear.
                                sureButton?.isEnabled  = true
                            }
                            // confirm always uses the reason selected last
                            sureButton?.setOnClickListener {
                                dialog.dismiss()
                                confirmPurchaseMtop(itemData)
                                val bundle = Bundle()
                                // The result is reported as false right after the confirm request
                                // is started, without waiting for the request's outcome.
                                bundle.putBoolean("key_report_asset_loss_result", false)
                                this@CloudPurchaseDialogFragment.onResult(bundle)
                            }

                        observableList?.getOrNull(position)?.let { entry ->
                            (((entry as? TypeEntry<*>)?.getEntry() as? CancelFulfillmentIMCardInfoDTO.ApplyReasonOption))
                                ?.apply { isSelect = !isSelect }
                            selectPosition = position
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }
            })

        // The tips row gets no click listener, so only type 0 reason rows can change the
        // selection.
        factory.add(1, LayoutIds.cloud_purchase_tips_item, CloudPurchaseTipsViewHolder::class.java)

        // Without an activity the dialog is returned empty: it has no content view, no close
        // button and no reason request.
        adapter = RecyclerViewAdapter<TypeEntry<*>>(activity ?: return dialog, factory)

        root.findViewById<RecyclerView>(ViewIds.recycler_view).adapter = adapter

        root.findViewById<ImageView>(ViewIds.close_image).setOnClickListener { dialog.dismiss() }

        dialog.setContentView(root)

        // Queries the reasons for this order; the success callback fills the list, and the error
        // callback shows a toast and dismisses the dialog.
        activity?.launchAndCollect(
            {
                val api = MtopServiceFactory.createService(CommonApi::class.java)
                api.queryCloudRefundReason(
                    RequestParams2.createBuilder()
                        .param("orderId", getBundleArguments()?.getString("orderId"))
                        .build()
                )
            }
        ) {
            onSuccess(RefundReasonsLoadedCallback(dialog, this@CloudPurchaseDialogFragment))
            onError(RefundReasonsFailedCallback(dialog))
        }

        return dialog
    }


    /**
     * Sends the confirm request with the order id, the chosen reason's code (null if none),
     * confirmPurchase set to false and a fixed scene value; the outcome is shown only as a toast.
     */
    private fun confirmPurchaseMtop(
        fulfillmentRefundReasonDTO: CancelFulfillmentIMCardInfoDTO.ApplyReasonOption?
    ) {
        activity?.launchAndCollect({
            MtopServiceFactory.createService(CommonApi::class.java)
                .confirmPurchaseMtop(
                    RequestParams2.createBuilder()
                        .param("orderId", getBundleArguments()?.getString("orderId"))
                        .param("reasonId", fulfillmentRefundReasonDTO?.code)
                        .boolParam("confirmPurchase", false)
                        .param("scene", "CLOUD_GAME_INSPECT_CANCEL_TRADE")
                        .build()
                )
        }) {
            onSuccess {
                ToastUtils.showToastMessage("取消购买成功")
            }
            onError { _, _ ->
                //提示浮层
                ToastUtils.showToastMessage("操作失败，请联系客服进行操作")
                // Uses the fragment's own dialog property, not the local dialog from
                // onCreateDialog.
                dialog?.dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
