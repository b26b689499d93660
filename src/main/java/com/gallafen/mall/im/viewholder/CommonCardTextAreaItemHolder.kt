/*
 * Shows an editable text area inside a card form and reports every edit to the adapter's listener.
 * onBindItemData sets the hint, minimum height and enabled state from the content's extInfo,
 * registers the holder as its own TextWatcher again and then loads the value. onTextChanged then
 * passes the extInfo inputName, the full current text and the adapter position to the listener
 * when it is a FormFieldListener. Every override first hands off to the ISurgeon in `$surgeonFlag`
 * if it supports that override's key.
 */
package com.gallafen.mall.im.viewholder

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.chat.list.CommonCardContent
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import logging.Logger3

class CommonCardTextAreaItemHolder(view: View) :
        ItemViewHolder<CommonCardContent>(view),
        TextWatcher {


    private val editText: EditText = itemView.findViewById(ResourceIds.contentEditText)

    companion object {
        // set by the hotfix framework at runtime
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null

        private val LAYOUT = LayoutIds.cardTextArea
        fun getLayoutId() = if (InstrumentAPI.support(`$surgeonFlag`, "-972867515")) `$surgeonFlag`!!.`surgeon$dispatch`("-972867515", arrayOf<Any?>(this)) as Int else LAYOUT

        fun creator() = getLayoutId()

    }

    override fun onBindItemData(data: CommonCardContent?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "-1298366747")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-1298366747", arrayOf<Any?>(this, data))
        } else {
            super.onBindItemData(data)
            editText.hint = data?.extInfo?.getString("placeholder")

            // When extInfo has no height, minHeight keeps whatever value it already had.
            data?.extInfo?.getInteger("height")?.let {
                editText.minHeight = it
            }

            // "enable" wins when present, otherwise enabled unless "disabled" is true
            val enableInJSON = data?.extInfo?.getBoolean("enable")
            // For example, enable=false gives disabled, a missing enable with disabled=true gives
            // disabled, and neither key present gives enabled.
            editText.isEnabled = enableInJSON ?: (data?.extInfo?.getBoolean("disabled") != true)
            // Removing the watcher before adding it keeps the holder registered once, however
            // often it is rebound.
            editText.removeTextChangedListener(this)
            editText.addTextChangedListener(this)
            // The watcher is attached before setText, so loading the bound value also passes
            // through onTextChanged.
            editText.setText(data?.value)
        }
    }

    /**
     * Required by TextWatcher; its body only forwards to the ISurgeon when that object supports
     * the key.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        if (InstrumentAPI.support(`$surgeonFlag`, "430790141")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("430790141", arrayOf<Any?>(this, s, start, count, after))
        }}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (InstrumentAPI.support(`$surgeonFlag`, "1048809757")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("1048809757", arrayOf<Any?>(this, s, start, before, count))
        } else {
            Logger3.log("onTextChanged: ${editText.text}")
            // Reads the holder's data at the time of the edit. When extInfo or its inputName is
            // missing, the field name is an empty string.
            val n = data?.extInfo?.getString("inputName") ?: ""
            (listener as? FormFieldListener)?.onFormFieldChange(n, editText.text.toString(), adapterPosition)
        }
    }

    override fun afterTextChanged(s: Editable?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "-1939228154")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-1939228154", arrayOf<Any?>(this, s))
        }}

}
