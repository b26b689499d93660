/*
 * Receives the result of the seller game list request and republishes it on a LiveData. Success
 * wraps the parsed game list with a fixed "success" message, and failure wraps the status code and
 * raw response body; both paths log first.
 */
package com.gallafen.mall.seller

import androidx.lifecycle.MutableLiveData
import com.gallafen.commonlibrary.http.JymHttpHandler
import com.gallafen.mall.model.Game
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import org.apache.http.Header
import java.lang.reflect.Type

/**
 * desc   : getSellerGameList callback
 */
class GamesCallback(private val liveData: MutableLiveData<ResponseResult<List<Game>>>, type: Type?) :
    JymHttpHandler<List<Game>>(type) {
    override fun onSuc(
        stateCode: Int,
        headers: Array<out Header>?,
        data: List<Game>?,
        dataString: String?,
        originJson: String?
    ) {
        logging.Logger.log("Seller: getGamesForSeller:$data")
        // postValue lets the result be published from a non-main thread. The status code is passed
        // as text.
        liveData.postValue(ResponseResult.Success(data, "success", "$stateCode"))
    }

    override fun onFail(stateCode: Int, throwable: Throwable?, originString: String?) {
        logging.Logger.log("Seller: getGamesForSeller, failed:$stateCode, $throwable, $originString")
        liveData.postValue(ResponseResult.Error("$stateCode", originString))
    }
}
