/*
 * Callback reporting a form field's new value by key and position.
 */
package com.gallafen.mall.im.viewholder

interface FormValueListener {

    fun onFormValueChange(
        formKey: String,
        formValue: String,
        position: Int
    )

}
