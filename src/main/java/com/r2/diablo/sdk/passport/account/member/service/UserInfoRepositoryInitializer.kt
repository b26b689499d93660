package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.passport.account.member.repository.UserInfoRepository

// Creates the user info repository for MainLoginService's lazy property.
internal object UserInfoRepositoryInitializer : () -> UserInfoRepository {
    /**
     * Each call builds a new repository; caching is left to the caller.
     */
    override fun invoke(): UserInfoRepository {
        return UserInfoRepository()
    }

}
