package com.r2.diablo.sdk.passport.container_abstract.adapter

/** Answer of an ability the host runs for the passport container (umid token, oaid, utdid). */
interface IGetAbilityExecuteCallback {
    fun callback(data: String?)
}
