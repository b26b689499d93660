/*
 * Shows a full-screen dialog that loads evaluation options from a service, lets the user pick a
 * satisfaction level, reason tags and free text, and then submits the evaluation. onCreateDialog
 * reads the bundle arguments into extInfo, bizId and evaluationStatus, registers three row types
 * on the factory and starts the fetch. On success, showEvaluationList builds combinedData, and
 * each rating picked on the card calls composeEvaluationList to rebuild the rows below it. The
 * sure button submits the selected reason ids, customReason and extInfo. The close button, a fetch
 * error or a non-empty errorMsg report EMPTY status through onResult.
 */
package com.gallafen.mall.ui.dialog.evaluation

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.gallafen.base.common.ToastUtils
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.common.mtop.launchAndCollect
import com.gallafen.mall.api.CommonApi
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.ui.resColor
import com.gallafen.mall.ui.dialog.FullScreenDialog
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import app.common.BundleBuilder2
import request.RequestParams2
import res.LayoutIds
import res.ViewIds

class EvaluationDialogFragment : BaseWindowDialogFragment() {

    companion object {
        /**
         * The row type picks which view holder the factory builds; rows in combinedData run card
         * first, then tags if any, then the input box.
         */
        const val ITEM_TYPE_EVALUATION_LIST = 0x1
        const val ITEM_TYPE_EVALUATION_TAGS = 0x2
        const val ITEM_TYPE_INPUT_BOX = 0x3
    }

    internal var evaluationArggDTO: EvaluationArggDTO? = null
    private var sureButton: ButtonView? = null
    private var adapter: RecyclerViewAdapter<TypeEntry<*>>? = null

    internal var evaluationStatus: EvaluationMap? = EvaluationMap.EMPTY
    var customReason: String? = null
    var bizId: String? = null
    var extInfo: Map<String, String?>? = null

    /**
     * Maps a position to its entry's itemType; a position outside the list falls back to the card
     * type.
     */
    private val factory = ItemViewHolderFactory<TypeEntry<*>> { list, position: Int ->
        list.getOrNull(position)?.itemType ?: ITEM_TYPE_EVALUATION_LIST
    }

    /**
     * Single list handed to the adapter: the card entry is added in showEvaluationList, while the
     * tag and input rows are replaced on each rating change.
     */
    private val combinedData = mutableListOf<TypeEntry<*>>()

    /**
     * EMPTY returns early, so no tags or input box appear until a rating exists. Switching from
     * SATISFIED to ORDINARY drops the satisfy tags and input box, then adds the shared
     * bad-or-normal tags and a new input box.
     */
    private fun composeEvaluationList(evaluationStatus: EvaluationMap) {
        if (evaluationStatus == EvaluationMap.EMPTY) {
            return
        }
        // Drop the previous tags and input box, keeping the evaluation card
        combinedData.removeAll { it.itemType != ITEM_TYPE_EVALUATION_LIST }
        // DISSATISFIED and ORDINARY show the same reason list; any other status gives null.
        val list = when (evaluationStatus) {
            EvaluationMap.DISSATISFIED -> evaluationArggDTO?.badOrNormalReasonList
            EvaluationMap.ORDINARY -> evaluationArggDTO?.badOrNormalReasonList
            EvaluationMap.SATISFIED -> evaluationArggDTO?.satisfyReasonList
            else -> null
        }
        // With no reasons only an input box is shown, with a different InputBoxSize than the one
        // used under a tag row.
        if (list.isNullOrEmpty()) {
            combinedData.add(TypeEntry(InputBoxSize(resColor(193), null), ITEM_TYPE_INPUT_BOX))
        } else {
            combinedData.add(TypeEntry(list, ITEM_TYPE_EVALUATION_TAGS))
            combinedData.add(TypeEntry(InputBoxSize(resColor(69), resColor(4)), ITEM_TYPE_INPUT_BOX))
        }
        adapter?.setAll(combinedData)

        // Stored after the rows are rebuilt, so a later submit reads the rating whose tags are on
        // screen.
        this.evaluationStatus = evaluationStatus
        adapter?.notifyDataSetChanged()
    }

    /**
     * Runs only after the fetch succeeds with an empty errorMsg; the sure button is visible only
     * when showServiceEvaluationBtn is true.
     */
    internal fun showEvaluationList() {
        if (evaluationArggDTO?.showServiceEvaluationBtn == true) {
            sureButton?.visibility = View.VISIBLE
        } else {
            sureButton?.visibility = View.GONE
        }
        // The card gets extInfo with null values replaced by empty strings, or an empty map when
        // extInfo is null.
        this.combinedData.add(
            TypeEntry(
                EvaluationCardData(
                    extInfo?.mapValues { it.value.orEmpty() } ?: mapOf(),
                    true,
                    evaluationStatus
                ), ITEM_TYPE_EVALUATION_LIST
            )
        )
        // A rating passed in the arguments is applied at once, so a preselected status shows its
        // tags without a tap.
        evaluationStatus?.let { evaluationStatus ->
            composeEvaluationList(evaluationStatus)
        }
        // Also pushes the card to the adapter when composeEvaluationList returned early on EMPTY.
        adapter?.setAll(combinedData)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = FullScreenDialog(requireActivity())
        // Inflated without a parent because the view becomes the dialog's content further down.
        val inflate = LayoutInflater.from(context).inflate(LayoutIds.fragment_im_evaluation_builder_dialog, null)
        sureButton = inflate.findViewById<ButtonView?>(ViewIds.qn_im_evaluation_builder_sure)
        // Arguments either go into extInfo or set the business id / initial status
        this.extInfo = this.bundleArguments.keySet()?.mapNotNull { key ->
            when (key) {
                "evaluationScene" -> key to bundleArguments.getString(key)
                "evaluationStatus" -> {
                    // Status and business id are kept out of extInfo by returning null, which
                    // mapNotNull drops.
                    this.evaluationStatus = EvaluationMap.Companion.fromValue(bundleArguments.getInt(key))
                    null
                }
                "imSource" -> key to bundleArguments.getString(key)
                "imScene" -> key to bundleArguments.getString(key)
                "bizId" -> {
                    this.bizId = bundleArguments.getString(key)
                    null
                }
                "refundOrderIds" -> {
                    // Both bizId and refundOrderIds write bizId; if both keys are present, the one
                    // iterated last wins.
                    this.bizId = bundleArguments.getString(key)
                    null
                }
                "operatorWorkNo" -> key to bundleArguments.getString(key)
                "clickFrom" -> key to bundleArguments.getString(key)
                else -> null
            }
        }?.toMap(HashMap())
        // Each rating tap on the card rebuilds the rows below it; the result bundle is not used
        // here.
        factory.add(ITEM_TYPE_EVALUATION_LIST, EvaluationListViewHolder.LAYOUT, EvaluationListViewHolder::class.java, object : EvaluationCallback {
            override fun onEvaluation(evaluationStatus: EvaluationMap, result: BundleBuilder2) {
                composeEvaluationList(evaluationStatus)
            }
        })
        factory.add(ITEM_TYPE_EVALUATION_TAGS, EvaluationTagsViewHolder.getLayout(), EvaluationTagsViewHolder::class.java)
        // Keeps the latest text in customReason, which the submit request reads.
        factory.add(ITEM_TYPE_INPUT_BOX, InputBoxViewHolder.getLayout(), InputBoxViewHolder::class.java, object : InputTextListener {
            override fun onInputTextChanged(inputText: String, position: Int) {
                this@EvaluationDialogFragment.customReason = inputText
                Log.d("CDK", "onTextChanged: $inputText")
            }
        })
        // Without an attached activity the dialog is returned with no content, adapter or
        // listeners.
        val activity = this.activity ?: return dialog
        this.adapter = RecyclerViewAdapter(activity, factory)

        val recyclerView = inflate.findViewById<RecyclerView>(ViewIds.qn_im_evaluation_builder_recycle)
        recyclerView.adapter = adapter

        // Dismisses and reports the chosen status before the submit request is started.
        this.sureButton?.setOnClickListener {
            dialog.dismiss()
            val bundle = Bundle()
            bundle.putInt("evaluationStatus", evaluationStatus?.value!!)
            this.onResult(bundle)

            // The submit result handler is empty, so success or failure of the request is not
            // shown to the user.
            this.activity?.launchAndCollect(
                {
                    val commonApi = MtopServiceFactory.createService(CommonApi::class.java)
                    val params = RequestParams2.createBuilder()
                        .param("scene", this.evaluationArggDTO?.judgedScene)
                        .stringParam("bizId", this.bizId)
                        .stringParam("reasonIds", when (evaluationStatus) {
                            // Selected tag ids are joined by commas, for example ids 3 and 7 give
                            // "3,7"; no selection gives an empty string, and a status without a
                            // list gives null.
                            EvaluationMap.DISSATISFIED -> this.evaluationArggDTO?.badOrNormalReasonList
                                ?.filter { it.isSelected }?.map { it.id }?.joinToString(",") ?: ""
                            EvaluationMap.ORDINARY -> this.evaluationArggDTO?.badOrNormalReasonList
                                ?.filter { it.isSelected }?.map { it.id }?.joinToString(",") ?: ""
                            EvaluationMap.SATISFIED -> this.evaluationArggDTO?.satisfyReasonList
                                ?.filter { it.isSelected }?.map { it.id }?.joinToString(",") ?: ""
                            else -> null
                        })
                        .stringParam("customReason", this.customReason)
                        .stringParam("userId", UserLoginHelper.uid)
                        .param("satisfaction", evaluationStatus?.value)
                        .param("source", ESource.IM.code)
                        .stringParam("extInfo", JSON.toJSONString(extInfo))
                        .build()
                    commonApi.submitEvaluation(params)
                },
                {}
            )
        }

        // Closing reports EMPTY, the same value used when the fetch fails.
        inflate.findViewById<ImageView>(ViewIds.qn_im_evaluation_builder_close).setOnClickListener {
            dialog.dismiss()
            val bundle = Bundle()
            bundle.putInt("evaluationStatus", EvaluationMap.EMPTY.value)
            this.onResult(bundle)
        }
        dialog.setContentView(inflate)

        // Fetches the options each time the dialog is created, asking the server to pick the scene
        // itself through autoJudgeScene.
        this.activity?.launchAndCollect(
            {
                val commonApi = MtopServiceFactory.createService(CommonApi::class.java)
                val params = RequestParams2.createBuilder()
                    .param("source", ESource.IM.code)
                    .stringParam("bizId", bizId)
                    .boolParam("autoJudgeScene", true)
                    .stringParam("extInfo", JSON.toJSONString(extInfo))
                    .build()
                commonApi.getEvaluation(params)
            },
            {
                onSuccess {
                    this@EvaluationDialogFragment.evaluationArggDTO = it
                    // An empty errorMsg is the only path that shows the list; otherwise the
                    // message is toasted and the dialog closes with EMPTY.
                    if (evaluationArggDTO?.errorMsg.isNullOrEmpty()) {
                        this@EvaluationDialogFragment.showEvaluationList()
                        return@onSuccess
                    }
                    ToastUtils.showToastMessage(evaluationArggDTO?.errorMsg)
                    val bundle = Bundle()
                    bundle.putInt("evaluationStatus", EvaluationMap.EMPTY.value)
                    this@EvaluationDialogFragment.onResult(bundle)
                    dialog.dismiss()
                }
                // Any error shows a fixed message, reports EMPTY and closes the dialog.
                onError { _, _ ->
                    ToastUtils.showToastMessage("系统异常，请稍后再试")
                    val bundle = Bundle()
                    bundle.putInt("evaluationStatus", EvaluationMap.EMPTY.value)
                    this@EvaluationDialogFragment.onResult(bundle)
                    dialog.dismiss()
                }
            }
        )
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
