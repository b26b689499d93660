/*
 * Shows a full-screen dialog where the user picks one refund reason, then either files the refund
 * through a request or opens a page carrying the chosen reason id. onCreateDialog builds the view,
 * reads the order and refund arguments and requests the reason list for the order. The returned
 * list fills the adapter and is kept in datas. Row clicks keep a single selection by index into
 * datas, and the first pick enables the confirm button. Confirming dismisses the dialog and hands
 * the selected id to onConfirm, which branches on refundType.
 */
package com.gallafen.mall.ui.dialog.refund

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.gallafen.base.common.ToastUtils
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.common.mtop.DataRequest
import com.gallafen.common.mtop.DiabloMtopAPI
import com.gallafen.common.mtop.MtopCallback
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.common.mtop.launchAndCollect
import com.gallafen.mall.api.CommonApi
import com.gallafen.mall.ui.dialog.FullScreenDialog
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener
import com.r2.diablo.arch.component.navigation.Navigation
import nc.LayoutIds
import nc.ViewIds
import request.RequestParams2

class RefundReasonDialogFragment : BaseWindowDialogFragment() {
    private var messageId: String? = null
    private var orderId: String? = null
    private var refundType: String? = null
    private var refundJumpPageUrl: String? = null
    private var sureButton: ButtonView? = null
    private var titleText: TextView? = null

    private var adapter: RecyclerViewAdapter<RefundReasonDTO>? = null
    private val factory: ItemViewHolderFactory<RefundReasonDTO> = ItemViewHolderFactory()

    /**
     * Index into datas of the picked reason. -1 means nothing has been picked yet, which is what
     * keeps the confirm button disabled.
     */
    private var selectPosition = -1
    /**
     * Same list that fills the adapter, so adapter positions index straight into it.
     */
    private var datas: List<RefundReasonDTO>? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: FullScreenDialog = FullScreenDialog(requireActivity())
        val contentView = LayoutInflater.from(context).inflate(LayoutIds.checkListDialog, null)
        sureButton = contentView.findViewById(ViewIds.sureButton)
        // Stays disabled until the first row is picked in the click listener below.
        sureButton?.isEnabled = false
        titleText = contentView.findViewById(ViewIds.titleText)
        factory.add(
            0,
            LayoutIds.refundReasonItem,
            RefundReasonViewHolder::class.java,
            object : OnItemClickListener<RefundReasonDTO?> {
                override fun onItemClicked(
                    view: View,
                    observableList: IObservableList<*>,
                    position: Int,
                    itemData: RefundReasonDTO?,
                ) {
                    // Clicking the row that is already selected does nothing, so a selection can't
                    // be cleared by tapping it again.
                    if (position == selectPosition) return
                    //恢复上一个选中item
                    if (selectPosition != -1) {
                        // Clears the old row's flag and rebinds that row so only one icon shows as
                        // selected.
                        val previous = datas?.getOrNull(selectPosition) ?: return
                        previous.isSelect = false
                        adapter?.notifyItemChanged(selectPosition)
                    }else{
                        // Runs only on the first pick. The button listener reads selectPosition
                        // when tapped, so it always sends the latest choice: picking row 2 and
                        // then row 4 confirms row 4's id.
                        sureButton?.isEnabled = true
                        sureButton?.setOnClickListener {
                            dialog.dismiss()
                            val id = datas?.get(selectPosition)?.id
                            onConfirm(id)
                        }
                    }

                    datas?.getOrNull(position)?.let {
                        // Flips the clicked row's flag and records its index. The rebind then
                        // swaps its icon.
                        it.isSelect = !it.isSelect
                        selectPosition = position //选中
                        adapter?.notifyItemChanged(position)
                    }
                }
            })
        // Without an attached activity no adapter is made, and the dialog comes back with no
        // content and no request sent.
        activity?.let {
            adapter = RecyclerViewAdapter(it, factory)
            contentView.findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter
        }?: return dialog



        contentView.findViewById<ImageView>(ViewIds.closeButton).setOnClickListener {
            dialog.dismiss()
        }
        // Copies only the four known keys from the arguments. Any other key is ignored, and a
        // missing one leaves its field null.
        for (s in bundleArguments.keySet()){
            when(s){
                "refundType"-> refundType = bundleArguments.getString(s)
                "messageId"-> messageId = bundleArguments.getString(s)
                "orderId"-> orderId = bundleArguments.getString(s)
                "refundJumpPageUrl"-> refundJumpPageUrl = bundleArguments.getString(s)
            }
        }

        // Request description for DiabloMtopAPI: the API name, the version, the POST flag, and the
        // order id nested under bizParams.
        val jsonObject = JSONObject()
        jsonObject["api"] = "mtop.norrirel.trade.center.refund.reason.get"
        jsonObject["v"] = "1.0"
        jsonObject["usePost"] = "true"
        val bizParamsObject = JSONObject()
        bizParamsObject["orderId"] = orderId
        jsonObject["bizParams"] = bizParamsObject

        DiabloMtopAPI.requestWithParams(requireActivity(), jsonObject, object: MtopCallback<QueryRefundReasonRespDTO?> {
            override fun onSuccess(request: DataRequest, data: QueryRefundReasonRespDTO?) {
                // datas is set even when the list is empty or null. In that case the dialog closes
                // with a toast, so no row can be picked.
                datas = data?.reasons
                if (data?.reasons?.isNotEmpty() == true){
                    adapter?.addAll(data.reasons)
                }else{
                    ToastUtils.showToastMessage("操作失败，请联系客服进行操作")
                    dialog.dismiss()
                }

            }

            // On request failure the server message is appended to the toast and the dialog
            // closes.
            override fun onError(request: DataRequest, errorCode: String?, errorMessage: String?) {
                ToastUtils.showToastMessage("获取取消原因失败!$errorMessage")
                dialog.dismiss()
            }
        })

        titleText?.text = "请选择退款原因"
        sureButton?.text = "确定"
        dialog.setContentView(contentView)
        return dialog
    }

    /**
     * refundType "1" files the refund through applyRefundInConvCard. "2" navigates to
     * refundJumpPageUrl with the id appended as a reasonId query, so id 7 gives the URL followed
     * by "?reasonId=7". Any other value does nothing.
     */
    val onConfirm :(id: Long?) -> Unit = {id->
        if (refundType == "1"){
           applyRefundInConvCard(orderId, refundType, id, messageId)
        }else if (refundType == "2"){
            Navigation.jumpTo("${refundJumpPageUrl}?reasonId=${id}",null)
        }
    }


    /**
     * Builds the parameters from the stored order, type and message ids plus the chosen reason id,
     * then calls applyRefundInConvCard on the CommonApi service made by MtopServiceFactory.
     */
    private fun applyRefundInConvCard(orderId: String?, refundType: String?, firstReasonId: Long?, messageId: String?) {
        activity?.launchAndCollect({
            val service  = MtopServiceFactory.createService(CommonApi::class.java)
            val params = RequestParams2.createBuilder()
                .putString("orderId",orderId)
                .putLong("firstReasonId",firstReasonId)
                .putString("refundType",refundType)
                .putString("messageId",messageId)
                .build()
            service.applyRefundInConvCard(params)
        }) {
            // Success needs no action here. Failure shows a toast and dismisses the fragment's
            // dialog if one still exists.
            onSuccess { }
            onFailure { errorCode, errorMsg ->
                ToastUtils.showToastMessage("操作失败，请联系客服进行操作")
                dialog?.dismiss()
            }
        }
    }

}
