/*
 * Wraps a nullable account list, null until set, that outside code can only read.
 */
package passport.session

class AccountSummaryList {

    var accounts: List<AccountSummary>? = null
        private set

}
