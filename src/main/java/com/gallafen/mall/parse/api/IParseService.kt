/*
 * Declares three parse-service operations that take an Activity or a nullable LifecycleOwner plus
 * nullable text, and parseJymCode's type defaults to 1.
 */
package com.gallafen.mall.parse.api

import android.app.Activity
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner

@Keep
interface IParseService {
    fun createPassWord(activity: Activity, title: String, getTargetUrl: String?)

    fun parseJymCode(lifecycleOwner: LifecycleOwner?, type: Int = 1, code: String?)

    fun parseWord(context: Activity, word: String?)
}
