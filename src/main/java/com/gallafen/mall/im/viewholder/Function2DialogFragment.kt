/*
 * Builds a cancelable dialog from a CardItem. It shows the title only when one is present, then
 * the spannable content, then a row of equal-width text buttons with thin dividers between them.
 * The three public properties are read only while onCreateDialog runs, so they must be assigned
 * before the dialog is created. A button click passes that button's eventInfo, the lifecycle owner
 * and the root message to handleButtonClick, then dismisses the dialog.
 */
package com.gallafen.mall.im.viewholder

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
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

class Function2DialogFragment: BaseWindowDialogFragment(){
    /**
     * Supplies the title, content and buttons. When it is null, the title is hidden, the content
     * text is set to null and no buttons are added.
     */
    var dialogCardItem: CardItem? = null
    /**
     * A click forwards its event only when this and rootMessage are both non-null; otherwise the
     * click just dismisses.
     */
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
        // isEmpty is true for a null item, a null title or an empty title, so all three cases hide
        // the title view.
        if(TextUtils.isEmpty(dialogCardItem?.titleString)){
            titleText.visibility= View.GONE
        } else{
            titleText.text=dialogCardItem?.titleString
            titleText.visibility= View.VISIBLE
        }
        contentText.text=dialogCardItem?.getContentSpannable()

        dialogCardItem?.buttonGroup?.forEachIndexed{ index,it ->
            // divider between buttons
            if(buttonArea.childCount>0){
                val view = View(context)
                view.setBackgroundColor(Color.parseColor("#E6E8EB"))
                // The divider is 0.5dp wide and fills the height of the row.
                val param = LinearLayout.LayoutParams(ViewUtils.dipToPxInt(0.5F), ViewGroup.LayoutParams.MATCH_PARENT)
                buttonArea.addView(view,param)
            }
            val textView=TextView(context)
            textView.gravity= Gravity.CENTER
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16F)
            // This is true only for index 0, and only when the group has at least two buttons.
            // With three buttons, index 0 gets the leading color and indices 1 and 2 get the
            // normal one, while a single button gets the normal color.
            val secondButtonStyle = index==0&&(dialogCardItem?.buttonGroup?.size!!)>1
            val color = if(secondButtonStyle){requireContext().resources.getColor(ColorRes2.leadingButtonText)}else{requireContext().resources.getColor(ColorRes2.buttonText)}
            textView.setTextColor(color)
            textView.text=it.actionTitle
            // A width of 0 with weight 1 shares the row equally among the buttons. Dividers have a
            // fixed width and no weight, so two buttons each take half of what is left after the
            // 0.5dp divider.
            val linearLp=  LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
            linearLp.weight=1F
            buttonArea.addView(textView,linearLp)
            // Inside the nested lets, `it` is still the button from forEachIndexed, so each
            // listener forwards its own button.
            textView.setOnClickListener { target->
                lifecycleOwner?.let { lifecycleOwner ->
                    rootMessage?.let { rootMessage ->
                        it.eventInfo?.let {eventInfo->
                            eventInfo.handleButtonClick(it, lifecycleOwner,rootMessage)
                        }
                    }
                }
                // The dialog dismisses on every click, whether or not the event was forwarded.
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
