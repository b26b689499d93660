/*
 * A RadioGroup whose radio buttons may sit inside nested containers, while still only one of them
 * is checked at a time. After inflation it attaches a listener to every RadioButton in its tree.
 * When a button becomes checked, that listener unchecks every other button and records the choice
 * with check(). The suppressListener flag stops the state changes the group makes itself from
 * re-entering that logic. setChecked performs the same switch from code.
 */
package com.gallafen.mall.goodslist3.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 嵌套单选切换视图
 */
open class NestedRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RadioGroup(context, attrs) {
    /**
     * True while the group is changing button states itself, so callbacks fired by those changes
     * are ignored.
     */
    private var suppressListener = false

    /**
     * Only views present when inflation finishes get a listener; a RadioButton added later is not
     * tracked. Each setOnCheckedChangeListener call replaces any listener the button already had.
     */
    private fun attachCheckListeners(parent: ViewGroup) {
        // Listeners go on every RadioButton in the tree, including those inside nested
        // containers.
        val count = parent.childCount
        for (i in 0 until count) {
            val child = parent.getChildAt(i)
            if (child is RadioButton) {
                child.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                        if (suppressListener) {
                            return
                        }
                        if (isChecked) {
                            // Set before unchecking, because each isChecked = false below fires
                            // this same listener again.
                            suppressListener = true
                            uncheckRadioButtons(this@NestedRadioGroup, buttonView.id)
                            check(buttonView.id)
                            suppressListener = false
                        }
                    }
                })
            }
            if (child is ViewGroup) {
                attachCheckListeners(child)
            }
        }
    }

    /**
     * Searches this group's whole subtree; ids that are not a RadioButton are ignored.
     */
    private fun setButtonChecked(viewId: Int, checked: Boolean) {
        val target = findViewById<View>(viewId)
        if (target is RadioButton) {
            target.isChecked = checked
        }
    }

    private fun uncheckRadioButtons(parent: ViewGroup, excludeId: Int) {
        val count = parent.childCount
        for (i in 0 until count) {
            val child = parent.getChildAt(i)
            // The search does not descend into a RecyclerView, so radio buttons inside one are
            // left as they are.
            if (child is RecyclerView) {
                continue
            }
            if (child is RadioButton && child.id != excludeId) {
                child.isChecked = false
            }
            if (child is ViewGroup) {
                uncheckRadioButtons(child, excludeId)
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        attachCheckListeners(this)
    }

    /**
     * If button 5 is checked, setChecked(7) unchecks 5, checks 7 and records 7; passing -1 just
     * clears the selection. Only the previously recorded button is unchecked here, not every other
     * button in the tree.
     */
    fun setChecked(viewId: Int) {
        if (viewId == getCheckedRadioButtonId()) {
            return
        }
        suppressListener = true

        val oldSelectedId: Int = getCheckedRadioButtonId()
        if (oldSelectedId != -1) {
            setButtonChecked(oldSelectedId, false)
        }
        if (viewId != -1) {
            setButtonChecked(viewId, true)
        }
        check(viewId)
        suppressListener = false
    }
}
