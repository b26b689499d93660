/*
 * Callback for a form field's upload state; uploading may be null.
 */
package com.gallafen.mall.im.viewholder

interface FormUploadListener {

    fun onFormUpload(
        formKey: String,
        msgList: List<String>,
        position: Int,
        uploading: Boolean?
    )

}
