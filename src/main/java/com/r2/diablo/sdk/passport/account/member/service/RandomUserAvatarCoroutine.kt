/*
 * Fetches a random avatar from the user-info repository and passes the outcome, on the main
 * dispatcher, to exactly one of three handlers. A null or unsuccessful response goes to
 * RandomUserAvatarFailure, a successful response with null body data goes to
 * RandomUserAvatarNullDataError, and anything else goes to RandomUserAvatarSuccess. Each path logs
 * first, then dispatches and returns.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.core.ktx.isResultSuccess
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RandomUserAvatarCoroutine constructor(
    private val service: MainLoginService,
    val callback: IDataCallback<*>
){
    suspend fun run(){
        val repository = service.accessUserInfoRepository()
        val result = repository.randomUserAvatar2()
        if (result == null || result.isResultSuccess().not()) {
            PassportLogger.log( "MainLoginService randomUserAvatar: failed.")
            withContext(Dispatchers.Main){
                RandomUserAvatarFailure(callback, result).execute()
            }
            return
        }

        // A missing body also yields null here, so it takes the null-data branch rather than the
        // failure branch.
        val userAvatar = result.body()?.data as String?
        if (userAvatar == null) {
            PassportLogger.log( "MainLoginService randomUserAvatar: failed. data is null")
            withContext(Dispatchers.Main){
                RandomUserAvatarNullDataError(callback, result).execute()
            }
            return
        }

        PassportLogger.log( "MainLoginService randomUserAvatar: success. ${JsonUtils.toJsonString(userAvatar)})}")
        withContext(Dispatchers.Main) {
            // Success receives this object instead of the bare callback.
            RandomUserAvatarSuccess(this@RandomUserAvatarCoroutine, userAvatar).execute()
        }
    }
}
