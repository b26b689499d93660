/*
 * Builds a full-screen dialog from the fragment's arguments. "targetId" is stored for a later
 * confirm-read request. "popupContent" is parsed as a card: its image entries load into a
 * height-scaled image view, and its buttons set up a single action button. Pressing that button
 * sends the confirm-read request and dismisses the dialog on success or failure. The close image
 * and the back key dismiss the dialog without any request, and the back key also reports
 * "dialogClosed" through resultListener.
 */
package com.gallafen.mall.im.dialog.transaction

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.gallafen.base.common.ToastUtils
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.common.mtop.launchAndCollect
import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.api.IMCardAPI
import com.gallafen.mall.im.chat.list.ButtonEventInfo
import com.gallafen.mall.im.chat.list.Card2019Content
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.ui.dialog.FullScreenDialog
import com.gallafen.mall.ui.dpToPx
import com.r2.diablo.arch.component.imageloader.LoadImageCallback
import com.r2.diablo.arch.library.base.util.JsonUtils
import request.RequestParams2 as RequestParams
import AppLog.Logger

class InstructionsDialogFragment : BaseWindowDialogFragment() {

    /**
     * Each button overwrites this, so after setup it holds the bizParameter of the last button in
     * the group.
     */
    private var bizParameter: JSONObject? = null
    /**
     * The click listener reads this field only when clicked, so it has its value even if
     * "popupContent" is handled before "targetId" in the key loop.
     */
    private var targetId: String? = null

    @SuppressLint("ResourceType")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val mDialog = FullScreenDialog(requireActivity())
        val dialogView = LayoutInflater.from(context).inflate(LayoutIds.instructionsDialog, null)


        // The map result is discarded and the call runs only for its side effects; keys other than
        // the two handled are ignored.
        bundleArguments.keySet().map {
            when (it) {
                // 订单ID
                "targetId" -> targetId = bundleArguments.getString(it)
                // 弹窗内容数据，展示什么样的弹窗
                "popupContent" -> {
                    // A missing string, a failed parse or a card with no content each end the
                    // chain silently, leaving the layout's default views.
                    bundleArguments.getString(it)?.let { item ->
                        JsonUtils.parseBean(item, CardItem::class.java)?.let { item ->
                            item.getContentObject(Card2019Content::class.java)
                                ?.content?.map { value ->

                                    when (value.type) {
                                        "image" -> {
                                            // An image value is read as a JSON array of URLs and
                                            // its first entry is used, e.g. ["u1","u2"] loads u1;
                                            // an empty array yields null and nothing loads.
                                            try {
                                                JSON.parseArray(value.value, String::class.java)?.firstOrNull()
                                            } catch (e: JSONException) {
                                                // A value that is not a JSON array is taken as the
                                                // URL itself.
                                                value.value
                                            }?.let {
                                                // 图片需要放置在ScrollView上面，所以主动加载bitmap，根据大小设置控制图片容器大小。
                                                ImageUtils.loadImage2(it, object : LoadImageCallback.SimpleLoadImageCallback() {
                                                    override fun onLoadingComplete(imageUri: String, bitmap: Bitmap?) {
                                                        // A null or recycled bitmap counts as a failure and
                                                        // is reported instead of shown.
                                                        if (bitmap != null && !bitmap.isRecycled) {
                                                            val width = bitmap.width
                                                            val height = bitmap.height
                                                            // Zero-sized bitmaps would divide by zero in the
                                                            // ratio below, so they are also reported as
                                                            // failures.
                                                            if (width > 0 && height > 0) {


                                                                // The ratio sets height from width, e.g. 750x1500
                                                                // gives 2.0, so the view is twice as tall as it is
                                                                // wide; several image entries all target this one
                                                                // view and the last load to finish wins.
                                                                dialogView.findViewById<ImageLoadView>(ResourceIds.contentImage)
                                                                    .setHeightRatio(height * 1.0f / width)
                                                                dialogView.findViewById<ImageLoadView>(ResourceIds.contentImage)
                                                                    .setImageBitmap(bitmap)
                                                            } else {
                                                                // Calls the override below directly, so the error
                                                                // goes to Logger.report.
                                                                onLoadingFailed(imageUri, IllegalStateException("图片大小为空！"))
                                                            }
                                                        } else {
                                                            onLoadingFailed(imageUri, IllegalStateException("图片为空！"))
                                                        }
                                                    }

                                                    // A cancelled load is ignored and leaves the image
                                                    // view unchanged.
                                                    override fun onLoadingCancelled(imageUri: String) {
                                                    }

                                                    override fun onLoadingFailed(imageUri: String, throwable: Throwable) {
                                                        Logger.report(throwable)
                                                    }
                                                })
                                            }
                                        }
                                        else -> {}
                                    }
                                }
                            // Null and empty button groups are both treated as "no button".
                            if (item.buttonGroup.isNullOrEmpty()) {//当没有按钮的时候，会隐藏按钮并去掉ScrollView的padding值，且显示悬浮的close
                                dialogView.findViewById<ButtonView>(ResourceIds.actionButton).visibility = View.GONE
                                dialogView.findViewById<ScrollView>(ResourceIds.scrollView).setPadding(0, 0, 0, 0)
                                dialogView.findViewById<ImageView>(ResourceIds.closeImage).visibility = View.VISIBLE

                            }
                            // All buttons share one action button, so each pass overwrites its
                            // title and click listener and only the last button's setup remains.
                            item.buttonGroup?.forEach {
                                bizParameter = it.bizParameter
                                val info = ButtonEventInfo()
                                // "READ_AND_AGREE" gets action "DiabloMtop" plus request params
                                // built from the button's bizParameter; any other id uses the id
                                // itself as the action.
                                info.action = if (it.btnId == "READ_AND_AGREE") {
                                    JSONObject().apply {
                                        put("api", "mtop.jym.fulfillment.general.im.confirm.read")
                                        put("v", "1.0")
                                        put("usePost", "true")
                                        put("bizParams", it.bizParameter)
                                    }.also {
                                        info.params = it
                                    }
                                    "DiabloMtop"
                                } else {
                                    it.btnId
                                }
                                it.eventInfo = info
                                dialogView.findViewById<ButtonView>(ResourceIds.actionButton).text = it.actionTitle
                                // The 52dp bottom padding keeps scrolled content clear of the
                                // action button; the no-button branch above sets it to zero.
                                dialogView.findViewById<ScrollView>(ResourceIds.scrollView).setPadding(0, 0, 0, dpToPx(52))
                                // Whatever the btnId, the click sends confirmRead with only "cid"
                                // set to targetId; if the fragment has no activity, nothing
                                // happens.
                                dialogView.findViewById<ButtonView>(ResourceIds.actionButton).setOnClickListener {
                                    // 点击确定——小弹框消失，不需要刷新页面
                                    activity?.let { it1 ->
                                        it1.launchAndCollect({
                                            // 确认已读接口，参数只有orderId
                                            MtopServiceFactory.getService(IMCardAPI::class.java).confirmRead(
                                                RequestParams.createBuilder().add("cid", targetId).build()
                                            )
                                        }, {
                                            // On success the dialog just closes, without
                                            // refreshing the page.
                                            onSuccess { dismiss() }
                                            // On failure the server message is shown, or a
                                            // fallback text if it is empty, and the dialog is
                                            // still dismissed.
                                            onFailure { _, message ->
                                                ToastUtils.showToastMessage(message.ifEmpty { "操作失败，请联系客服" })
                                                dismiss()
                                            }
                                        })
                                    }
                                }
                            }
                        }
                    }
                }
                else -> {}
            }
        }


        // Dismisses without a request or a resultListener call, unlike the back key handler below.
        dialogView.findViewById<ImageView>(ResourceIds.closeImage).setOnClickListener {
            mDialog.dismiss()
        }
        // The fragment stays cancelable, but touches outside the dialog do not close it.
        setCancelable(true)
        mDialog.setCanceledOnTouchOutside(false)
        mDialog.setContentView(dialogView)
        // Returning true consumes the back key, so the notification happens here and not through
        // default cancellation; other keys return false and get normal handling.
        mDialog.setOnKeyListener { dialogInterface, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                //按下返回按钮
                dialogInterface.dismiss()
                val bundle = Bundle()
                bundle.putBoolean("dialogClosed", true)
                // resultListener may be null, in which case the back press only dismisses.
                resultListener?.onResult(bundle)
                return@setOnKeyListener true
            } else {
                return@setOnKeyListener false
            }
        }
        return mDialog
    }
}
