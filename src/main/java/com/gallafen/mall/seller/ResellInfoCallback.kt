/*
 * Publishes the outcome of the resell info request to the caller's LiveData. On success it posts a
 * single parsed ResellInfo, which may be null, with its message and code; on failure it posts the
 * code and raw body.
 */
package com.gallafen.mall.seller

import androidx.lifecycle.MutableLiveData
import com.gallafen.commonlibrary.http.JymHttpHandler
import com.gallafen.mall.model.ResellInfo
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import org.apache.http.Header

/**
 * desc   : getResellInfo callback
 */
class ResellInfoCallback(private val liveData: MutableLiveData<ResponseResult<ResellInfo>>, clazz: Class<ResellInfo>?): JymHttpHandler<ResellInfo>(clazz) {
    override fun onSuc(
        code: Int,
        headers: Array<out Header>?,
        data: ResellInfo?,
        msg: String?,
        originJson: String?
    ) {
        logging.Logger.log("Seller: getResellInfo:$data")
        liveData.postValue(ResponseResult.Success(data, msg, "$code"))
    }

    override fun onFail(stateCode: Int, throwable: Throwable?, originString: String?) {
        logging.Logger.log("Seller: getResellInfo, failed:$stateCode, $throwable, $originString")
        // The Error carries no Throwable, so only the log line above records it.
        liveData.postValue(ResponseResult.Error("$stateCode", originString))
    }
}
