/*
 * Callback that receives changed input text along with an Int position.
 */
package com.gallafen.mall.ui.dialog.evaluation

interface InputTextListener {
    fun onInputTextChanged(inputText: String, position: Int)
}
