/*
 * Runs a two-step report dialog. It fetches report reasons for the bizType in the arguments and
 * shows them in a list, then asks whether money was lost, and on submit sends a dispute record and
 * passes the result back through onResult. One adapter serves both steps. isShowAssetLossReport
 * decides which list it shows, which selection index a click updates and what the confirm button
 * does. onCreateDialog wires the views and adapter before the network call, and the call's success
 * handler fills datas and shows the first step.
 */
package com.gallafen.mall.ui.dialog.report

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.common.ToastUtils
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.common.mtop.launchAndCollect
import com.gallafen.mall.api.CommonApi
import com.gallafen.mall.login.api.UserLoginHelper
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener
import envcheck.BundleUtils
import keyboard.BaseDialog
import logging.AppLog
import res.LayoutIds
import res.StyleIds
import res.ViewIds
import request.RequestParams2

/**
 * 举报弹框
 */
class ReportDialogFragment : BaseWindowDialogFragment() {

    /**
     * Holds one row type (view type 0), shared by both steps, so reason rows and money-loss rows
     * use the same layout and click listener.
     */
    private val factory = ItemViewHolderFactory<DisputeOption>()
    private var sureButton: ButtonView? = null
    private var backward: ImageButton? = null
    private var adapter: RecyclerViewAdapter<DisputeOption>? = null
    /**
     * Reasons returned by getDisputeOptions; stays null until that request succeeds.
     */
    internal var datas: List<DisputeOption>? = null
    /**
     * Index into datas of the chosen reason; -1 means none has been chosen yet.
     */
    private var selectPosition: Int = -1
    /**
     * The two fixed answers for the second step; index 0 is the money-loss answer that later sets
     * the result flag to true.
     */
    private val assetLossList = listOf<DisputeOption>(
        DisputeOption(1, content = "有资金损失"),
        DisputeOption(1, content = "无资金损失")
    )
    /**
     * Index into assetLossList; it is kept when the user goes back, as are the isSelect flags on
     * the items.
     */
    private var selectAssetLoss = -1
    /**
     * False on the reason step and true on the money-loss step; both click handlers branch on it.
     */
    private var isShowAssetLossReport = false

    private fun showAssetLossReport() {
        isShowAssetLossReport = true
        sureButton?.setText("提交")
        backward?.visibility = View.VISIBLE
        titleText?.text = "是否发生资金损失"
        // Swaps the adapter contents to the fixed answers; a previous isSelect mark on these items
        // shows up again.
        adapter?.setAll(assetLossList)
    }

    internal fun showReportList() {
        isShowAssetLossReport = false
        backward?.visibility = View.GONE
        titleText?.text = "选择举报理由"
        sureButton?.setText("下一步")
        // Restores the reasons; since isSelect lives on the items, going back from step two still
        // shows the earlier choice.
        adapter?.setAll(datas)
    }

    private var titleText: TextView? = null

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Builds the custom window first so that the close and submit handlers below can capture
        // and dismiss it.
        val dialog = FullScreenDialog(activity)
        val view = LayoutInflater.from(context).inflate(LayoutIds.layoutCheckListDialog, null)
        backward = view.findViewById(ViewIds.backButton)
        sureButton = view.findViewById(ViewIds.sureButton)
        titleText = view.findViewById(ViewIds.titleText)
        factory.add(0, LayoutIds.layoutReportItem,
            ReportViewHolder::class.java, object : OnItemClickListener<DisputeOption> {
                override fun onItemClicked(
                    view: View,
                    observableList: IObservableList<*>,
                    position: Int,
                    itemData: DisputeOption
                ) {
                    // Single choice: clear the previous row's flag, then mark the clicked one. The
                    // size check keeps a stale position from indexing past the list.
                    if (!isShowAssetLossReport) {
                        if (selectPosition >= 0) {
                            datas?.get(selectPosition)?.apply {
                                isSelect = false
                            }
                        }
                        if (position < (datas?.size ?: 0)) {
                            datas?.get(position)?.isSelect = true
                            selectPosition = position
                        }
                    } else {
                        if (selectAssetLoss >= 0) {
                            assetLossList?.get(selectAssetLoss)?.apply {
                                isSelect = false
                            }
                        }
                        if (position < assetLossList.size) {
                            assetLossList?.get(position)?.isSelect = true
                            selectAssetLoss = position
                        }
                    }
                    // Redraws every row, because both the old and the new selection changed.
                    adapter?.notifyDataSetChanged()
                }
            })

        // Without an activity no adapter can be built, so the dialog is returned with no content
        // view or listeners.
        activity?.let {
            adapter = RecyclerViewAdapter(it, factory)
        } ?: return dialog

        view.findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter

        sureButton?.setOnClickListener {
            if (!isShowAssetLossReport) {
                // Moves on only if the index is in range and the chosen option has a non-null
                // type, which is the value sent as "type" later.
                if (selectPosition < 0 || selectPosition >= (datas?.size ?: 0) || datas?.get(
                        selectPosition
                    )?.type == null
                ) {
                    ToastUtils.showToastMessage("请选择举报内容")
                } else {
                    showAssetLossReport()
                }

            } else {
                dialog.dismiss()

                // selectPosition passed the check on step one, so it still points at the chosen
                // reason here.
                uploadReport(datas?.get(selectPosition)?.type, datas?.get(selectPosition)?.content)

                val bundle = Bundle()
                // True only when the first answer (index 0) was picked; any other index gives
                // false.
                bundle.putBoolean("key_report_asset_loss_result", selectAssetLoss == 0)
                onResult(bundle)
            }

        }
        //返回上一层，回到举报列表
        backward?.setOnClickListener {
            showReportList()
        }
        view.findViewById<ImageView>(ViewIds.closeButton).setOnClickListener { dialog.dismiss() }
        dialog.setContentView(view)
        activity?.let {
            // Loads the reasons for this bizType; on failure it shows a toast, logs the codes and
            // closes the dialog.
            it.launchAndCollect({
                MtopServiceFactory.createService(CommonApi::class.java).getDisputeOptions(
                    RequestParams2.createBuilder().put("bizType", bundleArguments?.getInt("report_biz_type")).build()
                )
            }) {
                onSuccess {
                    datas = it
                    showReportList()
                }
                onError { errCode, errMsg ->
                    ToastUtils.showToastMessage("网络异常, 获取举报数据失败!")
                    AppLog.error("report:加载举报数据失败, errorCode=$errCode, errorMsg=$errMsg, bizType=${bundleArguments?.getInt("report_biz_type")}")
                    dialog.dismiss()
                }
            }
        }
        return dialog
    }

    /**
     * Sends the report in the background; the empty result block means success and errors are not
     * handled here.
     */
    private fun uploadReport(type: Int?, content: String?) {
        activity?.let {
            it.launchAndCollect({
                val backUid = bundleArguments?.getString("reported_uid")
                // Reads report_biz_id as a string; a value of "0" is replaced by the reported uid,
                // so for example bizId "0" with reported_uid "u1" sends bizId "u1".
                var bizId: String? = "${BundleUtils.getValue(bundleArguments, "report_biz_id")}"
                if (bizId == "0") bizId = backUid
                MtopServiceFactory.createService(CommonApi::class.java).addDisputeRecord(
                    RequestParams2.createBuilder()
                        .put("reportUid", UserLoginHelper.uid)
                        .put("reportedUid", backUid)
                        .put("bizType", bundleArguments?.getInt("report_biz_type"))
                        .put("bizId", bizId)
                        .put("type", type)
                        .put("content", content)
                        .build()
                )
            }) { }
        }
    }

    /**
     * Bottom-aligned dialog filling the whole screen, with its own theme and animation.
     */
    class FullScreenDialog : BaseDialog {

        constructor(context: Context?) : super(context, StyleIds.dialogTheme) {
            setupWindow()
        }

        @SuppressLint("ClickableViewAccessibility")
        private fun setupWindow() {
            window?.apply {
                // Removes decor padding so that MATCH_PARENT really covers the whole screen.
                decorView.setPadding(0, 0, 0, 0)
                val lp = attributes
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT
                lp.windowAnimations = StyleIds.dialogAnimation
                lp.gravity = Gravity.BOTTOM
                statusBarColor = 0x80000000.toInt()
                attributes = lp
            }
            // Together with the key listener, the back key cannot close the dialog, but a touch
            // outside its content still cancels it.
            setCancelable(false)
            setCanceledOnTouchOutside(true)
            // Returning true for KEYCODE_BACK consumes the event; other keys return false and are
            // handled as usual.
            setOnKeyListener { _, i, _ -> //监听返回键
                i == KeyEvent.KEYCODE_BACK
            }
        }
    }

}
