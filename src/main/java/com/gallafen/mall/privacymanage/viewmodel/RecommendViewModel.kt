/*
 * Exposes the personal-recommendation switch to the UI in two ways: as a string flag kept in the
 * app's key-value storage, and as a server-side switch read and updated through the recommend API.
 * Each network method builds a liveData block that runs its request on Dispatchers.Default and
 * emits a single value, so callers observe the LiveData the method returns.
 */
package com.gallafen.mall.privacymanage.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.GlobalContext
import app.remote.RecommendSwitchApi
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.privacymanage.RecommendState
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import request.RequestParams2 as RequestParams

class RecommendViewModel : ViewModel() {

    private val mRecommendAPI: RecommendSwitchApi =
        MtopServiceFactory.getService(RecommendSwitchApi::class.java)

    private var _recommendState: MutableLiveData<Int?> = MutableLiveData()
    val recommendState: LiveData<Int?> = _recommendState;

    private var _setResult: MutableLiveData<Boolean> = MutableLiveData()
    val setResult: LiveData<Boolean> = _setResult;

    /**
     * Returns the empty string when nothing has been stored under personalRecommend.
     */
    fun getRecommendState(): String {
        return GlobalContext.getInstance().keyValueStorage.get("personalRecommend", "")
    }

    fun setRecommendState(value: String) {
        GlobalContext.getInstance().keyValueStorage.put("personalRecommend", value)
    }

    fun getState(): LiveData<Int?> {
        // A new LiveData is built on every call, so each call sends its own request once it is
        // observed.
        return liveData {
            val state = withContext(Dispatchers.Default) {
                val convert =
                    ResponseConverter.convert<DiabloDataResult<RecommendState>>(
                        mRecommendAPI.getRecommendSwitchState()
                    )
                // 1 unless the server reports another value
                var state = 1
                // A failed response, a missing result or a missing personalRecommend keeps the
                // default, so getState emits 1 in each of these cases.
                if (convert.isSuccess()) {
                    val datas: DiabloDataResult<RecommendState>? = convert.data
                    val recommend = datas?.getResult()
                    if (recommend != null) {
                        val personalRecommend = recommend
                            .getPersonalRecommend()
                        if (personalRecommend != null) {
                            // For example, a reported "0" becomes state 0.
                            state = personalRecommend.toInt()
                        }
                    }
                }
                state
            }
            emit(state)
        }
    }

    fun setState(map: HashMap<String, String?>): LiveData<Boolean> {
        return liveData {
            val result = withContext(Dispatchers.Default) {
                val request: RequestParams = RequestParams.createBuilder()
                    .put(map)
                    .build()

                val convert =
                    ResponseConverter.convert<DiabloDataResult<Boolean>>(mRecommendAPI.updateSwitch(request));
                // A missing data object and a null result both become false, so false stands for
                // both a rejected update and a call that produced no result.
                val resutl = convert.data?.getResult()
                (resutl ?: false)
            }
            emit(result)
        }
    }

}
