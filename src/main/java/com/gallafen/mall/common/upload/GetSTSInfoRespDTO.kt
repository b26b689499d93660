package com.gallafen.mall.common.upload

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class GetSTSInfoRespDTO: Serializable {
    //    accessKeyId: string
    var accessKeyId: String? = null

    //    accessKeySecret: string
    var accessKeySecret: String? = null
        get() = field

    //    bucket: string
    var bucket: String? = null
        get() = field

    //    domain: string
    var domain: String? = null
        get() = field

    //    endpoint: string
    var endpoint: String? = null
        get() = field

    //    expiration: string
    var expiration: String? = null
        get() = field

    //    filePath: string
    var filePath: String? = null
        get() = field

    //    requestId: string
    var requestId: String? = null
        get() = field

    //    securityToken: string
    var securityToken: String? = null
        get() = field
}
