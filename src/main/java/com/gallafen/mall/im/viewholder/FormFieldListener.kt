/*
 * Reports a form field's new, possibly null, value at a position.
 */
package com.gallafen.mall.im.viewholder

interface FormFieldListener {
    public fun onFormFieldChange(formKey: String, formValue: String?, position: Int)
}
