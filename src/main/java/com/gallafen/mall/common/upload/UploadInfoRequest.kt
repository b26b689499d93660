/*
 * Builds the upload-info request from the given parameters, calls applyUpload on UploadApi and
 * converts the response into the ResponseResult that JYMOSSUploader.init observes.
 */
package com.gallafen.mall.common.upload

import com.gallafen.common.mtop.MtopServiceFactory
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import request.RequestParams2

internal suspend fun requestUploadInfo(params: HashMap<String, String>) =
    MtopServiceFactory.createService(UploadApi::class.java).run {
        val requestParams = RequestParams2.createBuilder().put(params).build()
        ResponseConverter.convert(applyUpload(requestParams))
    }
