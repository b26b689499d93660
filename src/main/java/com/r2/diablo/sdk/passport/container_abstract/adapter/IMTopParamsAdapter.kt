package com.r2.diablo.sdk.passport.container_abstract.adapter

/** Mtop parameters of the host app that the passport's requests carry. */
interface IMTopParamsAdapter {
    fun getMTopClientPublicParams(): Map<String, String>?
    fun getMtopClientInstanceId(): Array<String>
}
