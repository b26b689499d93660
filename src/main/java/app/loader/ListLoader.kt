/*
 * Defines a loader exposing items as an observable list, bracketed by onCreate and onDestroy, that
 * reports each load's outcome with its parameters through LoadCallback.
 */
package app.loader

import com.gallafen.gcmall.imsdk.common.entity.params.RuntimeLoadParam
import com.gallafen.gcmall.imsdk.common.reactive.ObservableList

interface ListLoader<T> {

    val list: ObservableList<T>

    fun onCreate()

    fun onDestroy()

    interface LoadCallback<T> {

        /**
         * 请求完成
         */
        fun onComplete(param: RuntimeLoadParam<T>)

        fun onFailure(param: RuntimeLoadParam<T>, code: Int?, msg: String?)

        /**
         * 成功加载
         */
        fun onSuccess2(param: RuntimeLoadParam<T>,data: List<T>)

    }

}
