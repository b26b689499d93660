/*
 * Reports a form submit with its key, messages, position and nullable uploading flag.
 */
package com.gallafen.mall.im.viewholder

interface FormSubmitListener {
    fun onFormSubmit(formKey: String, msgList: List<String>, position: Int, uploading: Boolean?)
}
