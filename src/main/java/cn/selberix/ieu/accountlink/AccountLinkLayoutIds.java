package cn.selberix.ieu.accountlink;

/**
 * Layouts of the account-link page.
 */
public final class AccountLinkLayoutIds {

    /** Shown over the web view when the partner's page fails to load; holds the close button. */
    public static final int ERROR_LAYOUT = com.gallafen.mall.R.layout.account_link_error;

    private AccountLinkLayoutIds() {
    }
}
