/*
 * Maps passport models to the DTOs and unified-account entities other layers consume: a legacy
 * LoginResult becomes a LoginRespDTO, and real-name and basic-info models become account entities.
 * Each function builds a new target object and copies selected fields across.
 */
package passport.support

import com.r2.diablo.sdk.passport.account.api.dto.model.SessionInfo
import com.r2.diablo.sdk.passport.account.api.dto.model.UserBasicInfo
import com.r2.diablo.sdk.passport.account.api.dto.model.UserRealNameInfo
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryUserBasicInfoRespDTO
import com.r2.diablo.sdk.unified_account.export.entity.AccountRealNameInfo
import com.r2.diablo.sdk.unified_account.export.entity.AccountRealPersonInfo
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import legacy.LoginResult

/**
 * Fills only user basics, a session and tips, and sets isMigrate to true for every result built
 * this way.
 */
fun LoginResult.toLoginRespDto(): LoginRespDTO {
    return LoginRespDTO().apply {
        userBasicInfo = UserBasicInfo().apply {
            nickName = nickname
            // The labeled this makes these reads come from the LoginResult, not from the
            // UserBasicInfo being filled.
            avatar = this@toLoginRespDto.avatar
            mobile = this@toLoginRespDto.mobile
            passportId = this@toLoginRespDto.passportId
            localId = this@toLoginRespDto.localId
        }
        // Both checks in isSessionValid then read the LoginResult's passportId, one through
        // sessionId and one directly.
        sessionInfo = SessionInfo().apply {
            // 以 passportId 作为 sessionId
            sessionId = this@toLoginRespDto.passportId
        }
        tips = this@toLoginRespDto.tips
        isMigrate = true
    }
}

/**
 * Copies every listed field one-to-one, including realPerson, which toRealPersonInfo also reads on
 * its own.
 */
fun UserRealNameInfo.toRealNameInfo(): AccountRealNameInfo {
    return AccountRealNameInfo().apply {
        status = this@toRealNameInfo.status
        idNumber = this@toRealNameInfo.idNumber
        fullName = this@toRealNameInfo.fullName
        idType = this@toRealNameInfo.idType
        age = this@toRealNameInfo.age
        adult = this@toRealNameInfo.adult
        realPerson = this@toRealNameInfo.realPerson
    }
}

fun UserRealNameInfo.toRealPersonInfo(): AccountRealPersonInfo {
    return AccountRealPersonInfo().apply {
        realPersonStatus = this@toRealPersonInfo.realPerson
    }
}

/**
 * The response's nickname feeds nickName; this code sets no fields besides the five shown.
 */
fun QueryUserBasicInfoRespDTO.toUserInfo(): QueryUserInfo {
    return QueryUserInfo().apply {
        nickName = nickname
        avatar = this@toUserInfo.avatar
        mobile = this@toUserInfo.mobile
        areaCode = this@toUserInfo.areaCode
        registerTime = this@toUserInfo.registerTime
    }
}
