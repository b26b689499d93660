/*
 * Passes an activity-bound success callback and the shared CreatePassWordError object to Pair1 as
 * one result handler.
 */
package com.gallafen.mall.parse

import android.app.Activity
import com.gallafen.mall.parse.bean.CreateSharePwdBean

class CreatePassWordHandler(activity: Activity) : Pair1<CreateSharePwdBean?>(
    CreatePassWordSuccess(activity), CreatePassWordError
) {

}
