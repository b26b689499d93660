/*
 * Holds one account's nullable profile fields and token; the setters are private, so outside code
 * can only read them.
 */
package passport.session

class AccountSummary {

    var name: String? = null
        private set

    var email: String? = null
        private set

    var phone: String? = null
        private set

    var avatar: String? = null
        private set

    var token: String? = null
        private set

    var uid: String? = null
        private set

}
