/*
 * A subtype of IBaseMainService that getService uses as the AxisManager lookup key.
 */
package com.gallafen.mall.main.api

import androidx.annotation.Keep

@Keep
interface IMainService3: IBaseMainService {


}
