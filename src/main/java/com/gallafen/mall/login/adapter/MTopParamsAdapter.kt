/*
 * Gives the passport SDK no extra public MTop parameters and one client instance id, "jym".
 */
package com.gallafen.mall.login.adapter

import com.r2.diablo.sdk.passport.container_abstract.adapter.IMTopParamsAdapter

class MTopParamsAdapter : IMTopParamsAdapter {
    override fun getMTopClientPublicParams(): Map<String, String>? {
        return null
    }

    override fun getMtopClientInstanceId(): Array<String> {
        return arrayOf("jym")
    }

}
