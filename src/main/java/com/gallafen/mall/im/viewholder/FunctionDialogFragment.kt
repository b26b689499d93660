/*
 * Builds a cancelable dialog from a CardItem, showing its title, spannable content and a row of
 * equal-width text buttons with thin dividers between them. dialogCardItem, lifecycleOwner and
 * rootMessage are read only inside onCreateDialog, so they must be set before the dialog is
 * created. A click hands the button's eventInfo, the lifecycle owner and the root message to
 * ButtonEventHandler.handleButtonEvent, then dismisses the dialog.
 */
package com.gallafen.mall.im.viewholder

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.mall.im.ColorRes2
import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.MiscResourceIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.viewmodel.MessageVo
import com.r2.diablo.arch.library.base.util.ViewUtils
import keyboard.BaseDialog
import AppLog.Logger

class FunctionDialogFragment: BaseWindowDialogFragment(){
    /**
     * When this is null, the title and content are set to null and the button row gets no buttons.
     */
    var dialogCardItem: CardItem? = null
    var lifecycleOwner: LifecycleOwner? = null
    var rootMessage: MessageVo<CardItem>? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Logger.log("FunctionDialogFragment onCreateDialog")
        val dialog= BaseDialog(activity, MiscResourceIds.miscResourceId)

        dialog.setContentView(LayoutIds.functionDialog)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        setCancelable(true)
        val titleText =dialog.findViewById<TextView>(ResourceIds.title)
        val contentText =dialog.findViewById<TextView>(ResourceIds.content)
        val buttonArea = dialog.findViewById<LinearLayout>(ResourceIds.buttonContainer)
        // The title view keeps the visibility it has in the layout. A null or empty title only
        // clears its text and does not hide it.
        titleText.text=dialogCardItem?.titleString
        contentText.text=dialogCardItem?.getContentSpannable()
        dialogCardItem?.buttonGroup?.forEachIndexed{ index,it ->
            // divider between buttons
            if(buttonArea.childCount>0){
                val view = View(context)
                view.setBackgroundColor(Color.parseColor("#E6E8EB"))
                val param = LinearLayout.LayoutParams(ViewUtils.dipToPxInt(0.5F), ViewGroup.LayoutParams.MATCH_PARENT)
                buttonArea.addView(view,param)
            }
            val textView=TextView(context)
            textView.gravity= Gravity.CENTER
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16F)
            // The leading color applies only to the first button, and only when there are two or
            // more buttons. A lone button uses the normal color.
            val secondButtonStyle = index==0&&(dialogCardItem?.buttonGroup?.size!!)>1
            // The color resource is resolved through the fragment's context at creation time.
            val color = if(secondButtonStyle){context!!.resources.getColor(ColorRes2.leadingButtonText)}else{context!!.resources.getColor(ColorRes2.buttonText)}
            textView.setTextColor(color)
            textView.text=it.actionTitle
            // A width of 0 with weight 1 splits the space left after the fixed-width dividers
            // evenly among the buttons.
            val linearLp=  LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
            linearLp.weight=1F
            buttonArea.addView(textView,linearLp)
            // `it` here is still the button captured by forEachIndexed, because the inner lambdas
            // name their own parameters.
            textView.setOnClickListener { target->
                lifecycleOwner?.let { lifecycleOwner ->
                    rootMessage?.let { rootMessage ->
                        it.eventInfo?.let {eventInfo->
                            ButtonEventHandler.handleButtonEvent(eventInfo, lifecycleOwner, rootMessage)
                        }
                    }
                }
                // Every click dismisses the dialog, including when the lifecycle owner, the root
                // message or eventInfo is null and nothing is forwarded.
                this.dismiss()
            }
        }

        return dialog
    }

    override val priority: Int
        get() = 10

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
