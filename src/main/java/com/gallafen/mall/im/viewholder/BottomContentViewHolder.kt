/*
 * Renders one chat-list row from BottomContent: a title and a flexbox of icon buttons that is
 * rebuilt from the item's button list on every bind. Clicking an enabled button sends the item's
 * business parameters to the holder's listener. A single throttle job, launched in the view's
 * lifecycle scope, then blocks clicks on every button of this row for one second. Detaching the
 * view cancels that job.
 */
package com.gallafen.mall.im.viewholder

import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.fastjson.JSONObject
import com.google.android.flexbox.FlexboxLayout
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.im.R
import com.gallafen.mall.im.chat.list.BottomContent
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.utils.findLifecycleScope
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.arch.library.base.util.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger

class BottomContentViewHolder(itemView: View) : LogViewHolder<BottomContent>(itemView) {

  private val titleTextView: AppCompatTextView?
  private val buttonGroup: FlexboxLayout?
  private var throttleJob: Job? = null

  /**
   * Every generated button is 30 dp wide and 19 dp tall, and its padding is set from the sizes
   * below; all are converted once per holder from the item view's context.
   */
  private val dp30: Int = DeviceUtils.dpToPx(itemView.context, 30f)
  private val dp19: Int = DeviceUtils.dpToPx(itemView.context, 19f)
  private val itemPaddingHorizontal: Int = DeviceUtils.dpToPx(itemView.context, 7.5f)
  private val itemPaddingVertical: Int = DeviceUtils.dpToPx(itemView.context, 2f)

  // Keeps the throttle job running for the throttle window
  private val clickTimer: suspend () -> Unit = {
    delay(THROTTLE_DURATION)
  }

  init {
    titleTextView = itemView.findViewById(R.id.titleTextView)
    buttonGroup = itemView.findViewById(R.id.buttonGroup)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()

    // Cancelling here keeps a job left over from before the detach from going on to block clicks.
    stopThrottle()
  }

  override fun onBindData(data: BottomContent?) {
    super.onBindData(data)

    // A null item leaves the previous title and buttons on screen.
    if (data != null) {
      titleTextView?.text = data.desc
      buttonGroup?.run {
        // Clearing first keeps buttons from an earlier bound item from piling up when the holder
        // is reused; a null button list leaves the group empty.
        removeAllViews()
        data.buttonGroup?.forEach { item ->
          val view = AppCompatImageView(itemView.context)
          val params = FlexboxLayout.LayoutParams(dp30, dp19)

          view.setPadding(
            itemPaddingHorizontal,
            itemPaddingVertical,
            itemPaddingHorizontal,
            itemPaddingVertical
          )
          view.setOnClickListener {
            // A disabled button still takes clicks, but it only shows a toast and sends nothing.
            if (item.disabled) {
              ToastUtils.showToastText("已收到反馈，不可修改")
              return@setOnClickListener
            }

            // Without a lifecycle scope the click is dropped.
            itemView.findLifecycleScope()?.run {
              // Ignore clicks while a previous request is still throttled
              if (throttleJob?.isCompleted != false) {
                startThrottle()

                Logger.log("$TAG bottom button start request")

                // When the item has a bizParameter, that same object is used, so each request
                // writes bizParams into it. A new empty object is used only when the item has
                // none, and then parameter is null.
                val bizParameter = item.bizParameter ?: JSONObject()
                var bizParams = JSONObject()
                bizParams.put("parameter", item.bizParameter?.getString("parameter"))
                bizParameter.put("bizParams", bizParams)
                (listener as BottomContentListener?)?.onRequest(bizParameter)
              }
            }
          }
          addView(
            view,
            params
          )

          ImageUtils.displayImage(view, item.icon)
        }
      }
    }
  }

  /**
   * Replaces the shared job with one that only waits THROTTLE_DURATION on the main dispatcher; if
   * no lifecycle scope is found it becomes null, which the click check treats as not throttled.
   */
  private fun startThrottle() {
    throttleJob = itemView.findLifecycleScope()?.launch(Dispatchers.Main) {
      clickTimer()
    }
  }

  private fun stopThrottle() {
    throttleJob?.cancel()
  }

  /**
   * The holder's listener must implement this or be null, since it is cast to this type when a
   * button is clicked.
   */
  interface BottomContentListener {

    fun onRequest(params: JSONObject)
  }

  companion object {
    private const val TAG = "BottomContentViewHolder"

    private const val THROTTLE_DURATION = 1000L

    @LayoutRes
    val LAYOUT = R.layout.layoutBottomContent
  }
}
