package legacy

/**
 * One account of the host's old (pre-passport) switch-login list, as the old login state hands it
 * over for migration (DtoConverter turns it into a LoginRespDTO).
 */
class LoginResult {
    var nickname: String? = null
    var avatar: String? = null
    var mobile: String? = null
    var passportId: String? = null
    var localId: String? = null
    var tips: String? = null
}
