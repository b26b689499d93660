/*
 * Record of a past account: id, avatar, nickname, phone, and last played games, which defaults to
 * empty.
 */
package com.r2.diablo.sdk.passport.account.member.entity

import androidx.annotation.Keep

@Keep
data class AccountHistory(var passportId: String? = null,
                          var headIconUrl: String? = null, var nickName: String? = null,
                          var phoneNumber: String? = null, var lastPlayGames: String = "")
