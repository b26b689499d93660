package cn.selberix.ieu.accountlink;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class AccountLinkTagKeys {

    public static final int PROXY_TAG_KEY = 0x7f0a0b13;

    /** The close button of the link page's error layout. */
    public static final int CLOSE_BUTTON = com.gallafen.mall.R.id.account_link_close;

    private AccountLinkTagKeys() {
    }
}
