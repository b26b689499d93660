/*
 * Builds a full-screen dialog with a fixed list of card items (a prompt, a free-text area, a
 * warning line and a submit button) and sends the typed text with an order id as a seller audit
 * request. onCreateDialog registers the view holder types on the factory, reads orderId from the
 * arguments and fills the adapter. The text-area listener stores each edit in desc, and the button
 * listener passes orderId and desc to sellerAuditCancelFulfillment. On success a toast is shown
 * and the dialog closes; on failure the server message, or a fixed fallback text, is shown.
 */
package com.gallafen.mall.im.dialog.cloud

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.gallafen.base.common.ToastUtils
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.common.mtop.launchAndCollect
import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.api.IMCardAPI
import com.gallafen.mall.im.chat.list.ButtonEventInfo
import com.gallafen.mall.im.chat.list.ButtonItem
import com.gallafen.mall.im.chat.list.CommonCardContent
import com.gallafen.mall.im.viewholder.ButtonItemActionListener
import com.gallafen.mall.im.viewholder.CommonCardButtonItemHolder
import com.gallafen.mall.im.viewholder.CommonCardText2ItemHolder
import com.gallafen.mall.im.viewholder.CommonCardTextAreaItemHolder
import com.gallafen.mall.im.viewholder.CommonCardTextItemHolder
import com.gallafen.mall.im.viewholder.FormFieldListener
import com.gallafen.mall.ui.dialog.FullScreenDialog
import com.gallafen.mall.ui.resColor
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import request.RequestParams2 as RequestParams

class SubmitBehaviorDialogFragment : BaseWindowDialogFragment() {

    private var titleText: TextView? = null

    private var adapter: RecyclerViewAdapter<TypeEntry<*>>? = null

    /**
     * Latest text-area value; it stays null if the user never types, and that null is then sent as
     * the remark.
     */
    private var desc: String? = null

    /**
     * Filled from the "orderId" argument; it stays null when that key is absent.
     */
    private var orderId: String? = null

    /**
     * The holder is chosen by each entry's itemType, so the numbers given to TypeEntry below must
     * match the numbers registered on this factory.
     */
    private val factory = ItemViewHolderFactory<TypeEntry<*>> { list, position ->
        list[position].itemType
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity
        val dialog = FullScreenDialog(requireActivity())

        val mView = LayoutInflater.from(context).inflate(LayoutIds.infoListDialog, null)
        titleText = mView.findViewById(ResourceIds.dialogTitle)

        factory.add(
            10002,
            CommonCardTextItemHolder.creator(),
            CommonCardTextItemHolder::class.java
        )
        factory.add(
            10003,
            CommonCardText2ItemHolder.creator(),
            CommonCardText2ItemHolder::class.java
        )

        factory.add(
            10004,
            CommonCardTextAreaItemHolder.creator(),
            CommonCardTextAreaItemHolder::class.java,
            object : FormFieldListener {
                // formKey and position are ignored: there is one text area, so each change simply
                // overwrites desc.
                override fun onFormFieldChange(formKey: String, formValue: String?, position: Int) {
                    desc = formValue
                }
            }
        )
        factory.add(
            10006,
            CommonCardButtonItemHolder.creator(),
            CommonCardButtonItemHolder::class.java,
            object : ButtonItemActionListener {
                override fun onButtonItemClick(buttonItem: ButtonItem, position: Int) {
                    // The fields are read at click time, so the most recent text and order id are
                    // sent.
                    sellerAuditCancelFulfillment(orderId, desc)
                }
            }
        )
        // If the fragment has no activity, the bare dialog is returned with no content set.
        return this.activity?.let { theActivity ->
            adapter = RecyclerViewAdapter(theActivity, factory)
            mView.findViewById<RecyclerView>(ResourceIds.dialogList).setPadding(12.resColor(), 0, 12.resColor(), 0)
            mView.findViewById<RecyclerView>(ResourceIds.dialogList).adapter = adapter
            mView.findViewById<ImageView>(ResourceIds.dialogClose).setOnClickListener {
                dialog.dismiss()
            }
            dialog.setContentView(mView)
            // The keys are scanned only to pick out orderId; any other argument is ignored.
            bundleArguments.keySet().forEach {
                if (it == "orderId") {
                    orderId = bundleArguments.getString(it)
                }
            }
            //标题
            titleText?.text = "存在毁号行为"
            adapter?.add(TypeEntry("客服将核实，存在毁号行为将强制买家交易，若不存在毁号行为将同意取消订单，请描述毁号行为：", 10002))
            val descContent = CommonCardContent()
            val textAreaExtInfo = JSONObject()
            textAreaExtInfo["placeholder"] = "建议你可以这么填写：在xx分xx秒，买家销毁了xx装备......"
            // The height goes through the same resColor extension used for the list padding.
            textAreaExtInfo["height"] = 120.resColor()
            descContent.extInfo = textAreaExtInfo
            adapter?.add(TypeEntry(descContent, 10004))
            adapter?.add(TypeEntry("如恶意错误上报信息，客服核实无毁号将对你的商品作下架处罚", 10003))
            val button = ButtonItem()
            button.actionName = "提交"
            button.eventInfo = ButtonEventInfo()
            // eventInfo is left empty; the click is handled by the listener registered for type
            // 10006, not by event data.
            adapter?.add(TypeEntry(button, 10006))

            dialog.setContentView(mView)
            dialog
        } ?: dialog
    }

    private fun sellerAuditCancelFulfillment(orderId: String?, desc: String?) {
        // The first block builds and sends the request and the second sets the result callbacks;
        // nothing is sent when the fragment has no activity.
        activity?.launchAndCollect(
            {
                val imCardAPI = MtopServiceFactory.create(IMCardAPI::class.java)
                val params = RequestParams.builder()
                    .put("orderId", orderId)
                    .put("remark", desc)
                    .putInt("auditResult", 1)
                    .build()
                imCardAPI.sellerAuditCancelFulfillment(params)
            }
        ) {
            onSuccess {
                ToastUtils.showToastMessage("提交成功")
                // The dialog closes only on success, so after a failure the user can edit the text
                // and submit again.
                dismiss()
            }
            onFailure { _, msg ->
                ToastUtils.showToastMessage(msg ?: "系统异常，请稍后再试")
            }
        }
    }

}
