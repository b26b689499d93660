/*
 * Delivers the recent trade response into the LiveData it was given. On success it posts the
 * parsed list, the server message and the code as text; on failure it posts an Error with the code
 * and raw body.
 */
package com.gallafen.mall.seller

import androidx.lifecycle.MutableLiveData
import com.gallafen.commonlibrary.http.JymHttpHandler
import com.gallafen.mall.model.RecentTrade
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import org.apache.http.Header
import java.lang.reflect.Type

/**
 * desc   : getRecentTrade callback
 */
class RecentTradeCallback(
    private val liveData: MutableLiveData<ResponseResult<List<RecentTrade>>>,
    type: Type?
) : JymHttpHandler<List<RecentTrade>>(type) {
    override fun onSuc(
        code: Int,
        headers: Array<out Header>?,
        data: List<RecentTrade>?,
        message: String?,
        originJson: String?
    ) {
        logging.Logger.log("Seller: getRecentTrade:$data")
        // Unlike the game list callback, this passes on the message from the handler rather than a
        // fixed string.
        liveData.postValue(ResponseResult.Success(data, message, "$code"))
    }

    override fun onFail(stateCode: Int, throwable: Throwable?, originString: String?) {
        logging.Logger.log("Seller: getRecentTrade, failed:$stateCode, $throwable, $originString")
        liveData.postValue(ResponseResult.Error("$stateCode", originString))
    }
}
