/*
 * Converts between dp and px. The no-context overloads use the application taken from
 * EnvironmentSettings. dp to px multiplies by a density cached on the first call, while px to dp
 * divides by a density that DeviceUtils reads on every call. The Int variants add 0.5 before
 * truncating, which rounds positive values to the nearest pixel or dp.
 */
package com.r2.diablo.sdk.passport.account.core.util

import android.content.Context
import com.r2.diablo.arch.library.base.util.DeviceUtils
import environment.EnvironmentSettings

object DimensionUtil {
    /**
     * -1f marks "not yet read". Once it is set from any context it is never read again.
     */
    private var density: Float = -1f

    fun getDensity(context: Context): Float {
        if (density == -1f) {
            density = context.resources.displayMetrics.density
        }
        return density
    }
    private fun getApplication(): Context = EnvironmentSettings.getInstance().application
    /**
     * dp转px
     * @param dpValue Float
     * @return Int
     */
    fun dpToPx(dpValue: Float): Int = dpToPx(getApplication(), dpValue)

    /**
     * Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28 px.
     */
    fun dpToPx(context: Context, dpValue: Float): Int = (dpValue * getDensity(context) + .5f).toInt()

    /**
     * dp转px，支持小数
     * @param dpValue Float
     * @return Float
     */
    fun dpToPxFloat(dpValue: Float): Float = dpToPxFloat(getApplication(), dpValue)

    /**
     * No rounding here, so 10 dp at density 2.75 stays 27.5 px.
     */
    fun dpToPxFloat(context: Context, dpValue: Float): Float = dpValue * getDensity(context)

    /**
     * px转dp
     * @param pxValue Float
     * @return Int
     */
    fun pxToDp(pxValue: Float): Int = pxToDp(getApplication(), pxValue)

    /**
     * Example: 100 px at density 3 gives 33.33 + 0.5, which truncates to 33 dp.
     */
    fun pxToDp(context: Context, pxValue: Float): Int = (pxValue / DeviceUtils.getDensityFromContext(context) + .5f).toInt()

    /**
     * px转dp
     * @param pxValue Float
     * @return Float
     */
    fun pxToDpFloat(pxValue: Float): Float = pxToDpFloat(getApplication(), pxValue)

    fun pxToDpFloat(context: Context, pxValue: Float): Float = pxValue / DeviceUtils.getDensityFromContext(context)
}
