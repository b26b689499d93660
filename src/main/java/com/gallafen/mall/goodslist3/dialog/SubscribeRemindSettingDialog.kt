/*
 * Lets the user pick a reminder cycle and a time slot from two radio groups in a bottom sheet. The
 * init block checks the radio buttons that match the initial values, with NONE leaving a group
 * unchecked. On confirm it maps each group's checked id back to an enum and refuses to proceed
 * while either is NONE. When both are set it passes them to the listener and dismisses. The
 * listener is cleared on any dismissal, so it is invoked at most once per assignment.
 */
package com.gallafen.mall.goodslist3.dialog

import android.content.Context
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockThree
import app.resources.ResourceIdsBlockTwo
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.r2.diablo.arch.library.base.util.ToastUtils

class SubscribeRemindSettingDialog(
    context: Context,
    initRemindCycle: RemindCycle = RemindCycle.NONE,
    initRemindTime: RemindTime = RemindTime.NONE,
    var listener: ((RemindCycle, RemindTime) -> Unit)? = null
) : BottomSheetDialog(context, ResourceIdsBlockThree.dialogTheme) {

    /**
     * Both groups are read only when confirm is clicked, so they reflect the user's current
     * choice, not the initial values.
     */
    private val remindCycleRadioGroup: RadioGroup
    private val remindTimeRadioGroup: RadioGroup

    init {
        setCanceledOnTouchOutside(true)
        val view = View.inflate(context, ResourceIdsBlockTwo.remindSettingLayout, null)
        setContentView(view)
        remindCycleRadioGroup = view.findViewById(ResourceIdsBlockOne.remindCycleRadioGroup)
        // A NONE initial value leaves the group unchecked, which forces the user to pick one
        // before confirm succeeds.
        when (initRemindCycle) {
            RemindCycle.DAY -> {
                findViewById<RadioButton>(ResourceIdsBlockOne.dayRadio)?.isChecked = true
            }
            RemindCycle.WEEK -> {
                findViewById<RadioButton>(ResourceIdsBlockOne.weekRadio)?.isChecked = true
            }
            else -> {
                //nop
            }
        }

        remindTimeRadioGroup = view.findViewById(ResourceIdsBlockOne.remindTimeRadioGroup)
        when (initRemindTime) {
            RemindTime.MORNING -> {
                findViewById<RadioButton>(ResourceIdsBlockOne.morningRadio)?.isChecked = true
            }
            RemindTime.AFTERNOON -> {
                findViewById<RadioButton>(ResourceIdsBlockOne.afternoonRadio)?.isChecked = true
            }
            RemindTime.NIGHT -> {
                findViewById<RadioButton>(ResourceIdsBlockOne.nightRadio)?.isChecked = true
            }
            else -> {
                //nop
            }
        }

        findViewById<View>(ResourceIdsBlockOne.close)?.setOnClickListener { dismiss() }
        findViewById<View>(ResourceIdsBlockOne.confirm)?.setOnClickListener {
            // checkedRadioButtonId is -1 when no button is checked, so this falls through to NONE,
            // as any unmatched id does.
            val remindCycle = when (remindCycleRadioGroup.checkedRadioButtonId) {
                ResourceIdsBlockOne.dayRadio -> {
                    RemindCycle.DAY
                }
                ResourceIdsBlockOne.weekRadio -> {
                    RemindCycle.WEEK
                }
                else -> {
                    RemindCycle.NONE
                }
            }
            val remindTime = when (remindTimeRadioGroup.checkedRadioButtonId) {
                ResourceIdsBlockOne.morningRadio -> {
                    RemindTime.MORNING
                }
                ResourceIdsBlockOne.afternoonRadio -> {
                    RemindTime.AFTERNOON
                }
                ResourceIdsBlockOne.nightRadio -> {
                    RemindTime.NIGHT
                }
                else -> {
                    RemindTime.NONE
                }
            }
            // The cycle is validated first; with both groups unset, only the cycle toast appears
            // and the dialog stays open.
            if (remindCycle == RemindCycle.NONE) {
                ToastUtils.showToastText("请选择提醒周期")
                return@setOnClickListener
            }
            if (remindTime == RemindTime.NONE) {
                ToastUtils.showToastText("请选择提醒时段")
                return@setOnClickListener
            }
            // Invoked before dismiss because the dismiss handler nulls the listener.
            listener?.invoke(remindCycle, remindTime)
            dismiss()
        }

        // Clearing the listener here means closing by the close button or an outside touch never
        // reports a selection.
        setOnDismissListener {
            listener = null
        }
    }

    /**
     * NONE marks "nothing selected" and is both the constructor default and the value confirm
     * rejects.
     */
    enum class RemindCycle(code: Int) {
        NONE(0),
        DAY(1),
        WEEK(7),
    }

    /**
     * As with RemindCycle, NONE is the default and the unselected marker that confirm rejects.
     */
    enum class RemindTime(code: Int) {
        NONE(0),
        MORNING(1),
        AFTERNOON(2),
        NIGHT(3),
    }
}
