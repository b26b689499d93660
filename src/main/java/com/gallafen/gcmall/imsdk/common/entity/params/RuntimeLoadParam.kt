/*
 * Bundles page size, roll type and an optional cursor with the load callback for items of type T.
 */
package com.gallafen.gcmall.imsdk.common.entity.params

import androidx.annotation.Keep
import app.loader.ListLoader
import sa.DataObservable

@Keep
class RuntimeLoadParam<T>(
    override val pageSize: Int,
    override val rollType: Int,
    override val cursor: Long? = null,
    val callback: ListLoader.LoadCallback<T>
) : DataObservable<T>
