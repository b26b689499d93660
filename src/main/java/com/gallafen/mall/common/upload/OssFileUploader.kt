/*
 * Passes the path to JYMOSSUploader with a fixed scene code; a null path throws
 * NullPointerException.
 */
package com.gallafen.mall.common.upload

object OssFileUploader {

    fun upload(file: String?, callback: UploadCallback?){
        // upload scene code
        JYMOSSUploader.upload(14, file!!, callback)
    }


}
