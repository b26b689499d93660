/*
 * Binds a text input whose minimum height and counter spacing come from an InputBoxSize, and
 * passes each edit to the holder's listener. The holder is its own TextWatcher, and only
 * onTextChanged does any work. It reads the current text and passes it, with the adapter position,
 * to the listener if that listener is an InputTextListener.
 */
package com.gallafen.mall.ui.dialog.evaluation

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.gallafen.mall.stat.LogViewHolder
import logging.Logger3
import res.LayoutIds
import res.ViewIds

class InputBoxViewHolder(itemView: View) : LogViewHolder<InputBoxSize>(itemView), TextWatcher {
    companion object {
        fun getLayout() = LAYOUT
        private val LAYOUT = LayoutIds.inputBox
    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        // The text is read from the EditText rather than from s, so the full current content is
        // sent each time.
        val inputBox = itemView.findViewById<EditText>(ViewIds.inputBox)
        Logger3.log("onTextChanged: " + inputBox.text)
        (getListener() as? InputTextListener)?.onInputTextChanged(inputBox.text.toString(), adapterPosition)
    }

    override fun afterTextChanged(s: Editable?) {

    }


    override fun onBindData(data: InputBoxSize?) {
        super.onBindData(data);
        val inputBox = itemView.findViewById<EditText>(ViewIds.inputBox)
        // A null size leaves no minimum height (0).
        inputBox.minHeight = data?.height ?: 0;
        // Removing before adding means a rebound, recycled holder stays registered only once, so
        // each edit is reported once.
        inputBox.removeTextChangedListener(this)
        inputBox.addTextChangedListener(this)
        val textCount = itemView.findViewById<TextView>(ViewIds.textCount)
        // The counter's height is set from marginTop to space it; null data gives 0.
        textCount.height = data?.marginTop ?: 0;
    }
}
